/*
 * Sync start and finish callbacks, each given two longs.
 */
package com.zendato.email.lite.blue.controller;

public abstract interface SyncListener {
	public abstract void onSyncStart(long paramLong1, long paramLong2);

	public abstract void onSyncDone(long paramLong1, long paramLong2);
}
