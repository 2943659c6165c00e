package com.zendato.email.lite.blue.view;

/**
 * Menu dismiss listener
 * 
 */
public interface OnMenuDismissListener {
	
	/**
	 * Called after the settings popup menu closes.
	 */
	public void onDismiss();
	
}
