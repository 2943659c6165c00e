/*
 * Callbacks for state changes, reported errors with a message, progress, count updates and
 * completion, each keyed by long values.
 */
package com.zendato.email.lite.blue.controller;

public abstract interface ProgressListener {
	public abstract void onStateChanged(int paramInt);

	public abstract void onErrorReported(int paramInt1, long paramLong1, long paramLong2, String paramString);

	public abstract void onProgressUpdated(long paramLong1, long paramLong2);

	public abstract void onCountUpdated(long paramLong1, long paramLong2, int paramInt1, int paramInt2);

	public abstract void onFinished(long paramLong1, long paramLong2);
}
