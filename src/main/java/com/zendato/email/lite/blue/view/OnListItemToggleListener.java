package com.zendato.email.lite.blue.view;

import android.widget.ToggleButton;

/**
 * List item toggle listener
 *
 */
public interface OnListItemToggleListener {
	
	/**
	 * Receives the toggle button of a list item.
	 */
	public void onToggle(ToggleButton button);
	
}
