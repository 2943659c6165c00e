/*
 * Collapses bursts of schedule calls into one delayed run of an action on the given handler's
 * thread, using a timer shared by all instances. At most one DelayedPostTask is pending at a time;
 * further calls only adjust the delay for the next task.
 */
package com.zendato.email.lite.blue.common;

import android.os.Handler;

import com.zendato.email.lite.blue.util.Clock;

import java.util.Timer;

public final class Throttler {

	/**
	 * One timer thread serves every Throttler.
	 */
	private static Timer sharedTimer = new Timer();

	private final String tag;
	final Runnable action;
	private final Timer timer;
	final Handler handler;
	private final int minDelay;
	private final int maxDelay;
	private final Clock clock;
	private int currentDelay;
	/**
	 * Time of the last schedule call, not of the last run.
	 */
	private long lastRunTime;
	DelayedPostTask pendingTask;

	public Throttler(String tag, Runnable action, Handler handler, int minDelay, int maxDelay) {
		this(tag, action, handler, minDelay, maxDelay, Clock.INSTANCE, sharedTimer);
	}

	private Throttler(String tag, Runnable action, Handler handler,
			int minDelay, int maxDelay, Clock clock, Timer timer) {
		// maxDelay must be at least minDelay.
		if (maxDelay < minDelay)
			throw new IllegalArgumentException();
		this.tag = tag;
		this.action = action;
		this.clock = clock;
		this.timer = timer;
		this.handler = handler;
		this.minDelay = minDelay;
		this.maxDelay = maxDelay;
		this.currentDelay = this.minDelay;
	}

	public final void cancelPending() {
		if (this.pendingTask != null) {
			this.pendingTask.cancel();
			this.pendingTask = null;
		}
	}

	public final void schedule() {
		long now = Clock.millis();
		// Calls arriving within 500 ms of each other double the delay, up to maxDelay
		if (now - this.lastRunTime <= 500L) {
			// Example with 150 and 2500: back-to-back calls give 300, 600, 1200 and 2400, then
			// 4800 is capped to 2500; a gap of more than 500 ms resets the delay to 150.
			this.currentDelay *= 2;
			if (this.currentDelay >= this.maxDelay)
				this.currentDelay = maxDelay;
		} else {
			this.currentDelay = minDelay;
		}
		this.lastRunTime = now;
		// The new delay is not applied to a task that is already pending; it takes effect only for
		// the task scheduled after that one runs or is cancelled.
		if (this.pendingTask == null) {
			DelayedPostTask task =  new DelayedPostTask(this);
			this.pendingTask = task;
			this.timer.schedule(this.pendingTask, this.currentDelay);
		}
	}
}
