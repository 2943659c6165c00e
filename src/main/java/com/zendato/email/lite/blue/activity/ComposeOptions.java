/*
 * Holds a mode and text pair, starting at mode 2 with empty text.
 */
package com.zendato.email.lite.blue.activity;

final class ComposeOptions {

	public ComposeOptions() {
		mode = 2;
		text = "";
		return;
	}
	
	int mode;
	String text;

} // class
