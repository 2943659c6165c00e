/*
 * Queued unit of work for CommandDispatcher; run skips execute when cancelled is already set, and
 * marks the command finished either way.
 */
package com.zendato.email.lite.blue.controller;

public abstract class Command implements Runnable {
	public volatile long key = 0;
	public volatile int type = 0, state = 0;
	public static final int STATE_EXECUTE = 1, STATE_FINISHED = 2;
	public volatile boolean cancelled = false;
	
	public Command(int type, long key) {
		this.key = key;
		this.type = type;
	}
	
	/**
	 * Type 3, account 12 and ref 7 format to "300120007", giving key 300120007.
	 */
	public static long buildKey(int commandType, long accountId, long refId) {
		return Long.valueOf(String.format("%01d%04d%04d", commandType, accountId, refId));
	}
	
	public abstract void execute();
	
	public void run() {
		if (this.cancelled) {
			state = STATE_FINISHED;
		} else {
			state = STATE_EXECUTE;
			this.execute();
			state = STATE_FINISHED;
		}
	}
}
