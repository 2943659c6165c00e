/*
 * Callbacks for work identified by one long: started, failed with a message, and done.
 */
package com.zendato.email.lite.blue.controller;

public abstract interface StatusListener {
	public abstract void onStarted(long paramLong);

	public abstract void onFailed(long paramLong, String paramString);

	public abstract void onDone(long paramLong);
}
