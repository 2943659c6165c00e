/*
 * Receives a chosen time range; DoneClickListener passes, for each end, an AM/PM index, a 1-based
 * hour and a minute.
 */
package com.zendato.email.lite.blue.view;

/**
 * Time selection listener
 * 
 */
public interface OnTimeSelectedListener {

	public void onTimeSelected(int startday, int starthour, int startminute,
			int endday, int endhour, int endminute);

}
