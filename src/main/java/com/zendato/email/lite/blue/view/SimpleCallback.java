/*
 * One-method callback with no arguments or result, invoked as onComplete.
 */
package com.zendato.email.lite.blue.view;

public interface SimpleCallback
{
	public abstract void onComplete();
}
