/*
 * One-method callback with no arguments or result, invoked as onFinished.
 */
package com.zendato.email.lite.blue.view;

public interface TaskCallback 
{
	public abstract void onFinished();
}
