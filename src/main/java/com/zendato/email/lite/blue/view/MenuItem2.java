/*
 * Base for popup menu entries, holding a title, an optional section header text and a type value
 * that starts at 2.
 */
package com.zendato.email.lite.blue.view;

/**
 * Menu item class
 *
 */
public abstract class MenuItem2 {
	
	public String section;
	
	public String title;
	
	public int type = 2;

	private MenuItem2(String title) {
		super();
		this.title = title;
	}

	MenuItem2(String title, byte unused) {
		this(title);
	}

}
