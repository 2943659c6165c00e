/*
 * Both methods take the same two ids, the account first and the mailbox second, in the order the
 * interface comment gives.
 */
package com.zendato.email.lite.blue.controller;

/**
 * Outcome of a polling sync of one mailbox: success or failure, each with the account and mailbox
 * ids.
 */
public abstract interface PollingCallback {
	public abstract void onSyncSucceeded(long paramLong1, long paramLong2);

	public abstract void onSyncFailed(long paramLong1, long paramLong2);
}
