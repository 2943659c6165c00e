/*
 * Menu entry that pairs a display title with an integer id callers can switch on.
 */
package com.zendato.email.lite.blue.view;

public final class ActionMenuItem extends MenuItem2 {
	
	public int id;

	public ActionMenuItem(int id, String title) {
		super(title, (byte) 0);
		this.id = id;
	}
	
}
