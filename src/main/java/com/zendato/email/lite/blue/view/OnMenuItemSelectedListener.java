package com.zendato.email.lite.blue.view;

/**
 * Menu item selected listener
 * 
 */
public interface OnMenuItemSelectedListener {
	
	/**
	 * Receives the row tapped in the settings popup menu.
	 */
	public void onItemSelected(MenuItem2 item);
	
}
