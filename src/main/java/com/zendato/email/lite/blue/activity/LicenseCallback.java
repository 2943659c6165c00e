/*
 * Callback with a single method, invoked when a licensing flow finishes.
 */
package com.zendato.email.lite.blue.activity;

public abstract interface LicenseCallback {
	public abstract void onFinished();
}
