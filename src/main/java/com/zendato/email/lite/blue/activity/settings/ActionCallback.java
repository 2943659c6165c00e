/*
 * Callback for a single action that takes no arguments and returns nothing.
 */
package com.zendato.email.lite.blue.activity.settings;

public interface ActionCallback 
{
	void onAction();
}
