/*
 * Result callback for a pair of longs, with an error variant that carries text.
 */
package com.zendato.email.lite.blue.controller;

public abstract interface ResultListener {
	public abstract void onResult(long paramLong1, long paramLong2);

	public abstract void onResultError(long paramLong1, long paramLong2, String paramString);
}
