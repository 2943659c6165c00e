package com.zendato.email.lite.blue.view;

import android.widget.ToggleButton;

/**
 * Checkbox item click listener
 *
 */
public interface OnCheckboxClickListener {
	
	/**
	 * Receives the toggle button of a checkbox item.
	 */
	public void onToggle(ToggleButton button);
	
}
