/*
 * Single-method callback with no arguments or result, invoked as onChanged.
 */
package com.zendato.email.lite.blue.view;

public interface ChangeCallback 
{
	public abstract void onChanged();
}
