/*
 * Status callbacks: text or flag updates keyed by an int and a long, and completion keyed by a
 * long.
 */
package com.zendato.email.lite.blue.controller;

public abstract interface MessageStatusListener {
	public abstract void onStatusText(int paramInt, long paramLong, String paramString);

	public abstract void onStatusFlag(int paramInt, long paramLong, boolean paramBoolean);

	public abstract void onStatusDone(long paramLong);
}
