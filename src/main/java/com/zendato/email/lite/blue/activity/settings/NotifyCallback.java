/*
 * Callback with a single notification method that takes no arguments.
 */
package com.zendato.email.lite.blue.activity.settings;

public interface NotifyCallback 
{
	void onNotify();
}
