/*
 * Wraps AsyncTask so subclasses implement plain methods. start registers the task with its
 * TaskContext and hands a TaskRunner to the chosen executor. The runner calls doInBackground, then
 * finished and onSuccess or onCancelled. The static helpers run bare Runnables on the same two
 * executors without any context.
 */
package com.zendato.email.lite.blue.common;

import android.os.AsyncTask;

/**
 * The app's background job: doInBackground runs on a worker thread, then onSuccess runs on the
 * main thread with its result, unless the task was cancelled first. Each task is held by the
 * TaskContext it was made with from its start until it ends, so the screen owning that context can
 * cancel whatever it still has running.
 */
public abstract class BackgroundTask {

	private final TaskContext context;
	private final TaskRunner runner;

	public BackgroundTask(TaskContext context) {
		this.context = context;
		// One runner per task, and an AsyncTask can be executed only once, so each BackgroundTask
		// can be started only once.
		this.runner = new TaskRunner(this);
	}

	/** Runs on a worker thread; its result is handed to onSuccess. */
	protected abstract Object doInBackground();

	/** Runs on the main thread after doInBackground, only when the task was not cancelled. */
	protected void onSuccess(Object result) {
	}

	/** Runs on the main thread instead of onSuccess when the task was cancelled. */
	protected void onCancelled(Object result) {
	}

	/**
	 * Starts the task on the shared thread pool, so it runs beside other tasks.
	 */
	public final BackgroundTask execute(Void... params) {
		return start(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * Starts the task on the serial executor, after every task started serially before it.
	 */
	public final BackgroundTask executeSerially(Void... params) {
		return start(AsyncTask.SERIAL_EXECUTOR, params);
	}

	private BackgroundTask start(java.util.concurrent.Executor executor, Void... params) {
		// Registered before execution starts, so a cancelAll on the context cannot miss a task
		// that is already queued; a null context means the task is tracked nowhere.
		if (this.context != null)
			this.context.add(this);
		this.runner.executeOnExecutor(executor, params);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Cancelling makes the runner call onCancelled instead of onSuccess; doInBackground may
		// still run to its end unless it checks isCancelled.
		return this.runner.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return this.runner.isCancelled();
	}

	public final AsyncTask.Status getStatus() {
		return this.runner.getStatus();
	}

	/** Called by the runner when the task has ended, cancelled or not. */
	final void finished() {
		if (this.context != null)
			this.context.remove(this);
	}

	/** Runs a plain job on the shared thread pool. */
	public static void execute(Runnable runnable) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
	}

	/** Runs a plain job on the serial executor, after the jobs posted before it. */
	public static void post(Runnable runnable) {
		AsyncTask.SERIAL_EXECUTOR.execute(runnable);
	}
}
