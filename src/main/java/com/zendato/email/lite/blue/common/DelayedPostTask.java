/*
 * Fires on the timer thread and hands the work to the Throttler's handler, which clears the
 * pending slot and then runs the action.
 */
package com.zendato.email.lite.blue.common;

import java.util.TimerTask;

final class DelayedPostTask extends TimerTask {
	boolean cancelled;
	final Throttler owner;

	DelayedPostTask(Throttler paramThrottler) {
		this.owner = paramThrottler;
	}

	public final void run() {
		this.owner.handler.post(new Runnable() {
			public final void run() {
				owner.pendingTask = null;
				// The flag covers a cancel that arrives after the timer fired but before the
				// posted runnable runs, which TimerTask.cancel alone cannot stop.
				if (!DelayedPostTask.this.cancelled)
					owner.action.run();
			}
		});
	}

	public final boolean cancel() {
		this.cancelled = true;
		return super.cancel();
	}
}
