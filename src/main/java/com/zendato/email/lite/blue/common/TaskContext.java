/*
 * BackgroundTask.start adds a task and finished removes it, possibly from different threads, so
 * every access to the list is synchronized on it.
 */
package com.zendato.email.lite.blue.common;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the BackgroundTasks started with it that have not ended yet, so their owner can cancel
 * them all at once (a screen does so when it goes away).
 */
public final class TaskContext {

	private final ArrayList tasks = new ArrayList();

	public TaskContext() {
	}

	final void add(BackgroundTask task) {
		synchronized (this.tasks) {
			this.tasks.add(task);
		}
	}

	final void remove(BackgroundTask task) {
		synchronized (this.tasks) {
			this.tasks.remove(task);
		}
	}

	/**
	 * Cancels every task still held, interrupting those that are running.
	 */
	public final void cancelAll() {
		ArrayList running;
		synchronized (this.tasks) {
			// The list is copied and cleared under the lock and the tasks are cancelled outside
			// it; the remove that each cancelled task makes later then finds nothing.
			running = new ArrayList(this.tasks);
			this.tasks.clear();
		}
		Iterator it = running.iterator();
		while (it.hasNext()) {
			((BackgroundTask) it.next()).cancel(true);
		}
	}

	/**
	 * The number of tasks started with this context that have not ended: 0 when idle.
	 */
	public final int getStatus() {
		synchronized (this.tasks) {
			return this.tasks.size();
		}
	}
}
