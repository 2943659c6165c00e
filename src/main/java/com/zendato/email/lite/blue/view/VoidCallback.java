/*
 * Callback with no arguments and no result, triggered through perform.
 */
package com.zendato.email.lite.blue.view;

public interface VoidCallback {
	void perform();
}
