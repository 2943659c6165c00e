/*
 * Forwards the AsyncTask callbacks to its BackgroundTask, taking the task out of its context just
 * before the success or cancel callback runs.
 */
package com.zendato.email.lite.blue.common;

import android.os.AsyncTask;

/**
 * The AsyncTask that carries one BackgroundTask across the worker and the main thread.
 */
final class TaskRunner extends AsyncTask<Void, Void, Object> {
	final BackgroundTask task;

	TaskRunner(BackgroundTask task) {
		this.task = task;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return this.task.doInBackground();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Removed first, so a context checked from within onSuccess no longer counts this task.
		this.task.finished();
		this.task.onSuccess(result);
	}

	@Override
	protected final void onCancelled(Object result) {
		this.task.finished();
		this.task.onCancelled(result);
	}
}
