package com.zendato.email.lite.blue.controller;

	/**
	 * Calls onProgress on the handler thread if a callback was given.
	 */
	final class PostedProgress implements Runnable {
	final CallbackPoster owner;
	private final ProgressCallback callback;
	private final long a;
	private final long b;
	private final long c;
	private final long d;

	PostedProgress(CallbackPoster paramCallbackPoster, ProgressCallback paramProgressCallback, long a, long b, long c, long d) {
		this.owner = paramCallbackPoster;
		this.callback = paramProgressCallback;
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	public final void run() {
		if (this.callback != null) {
			this.callback.onProgress(this.a, this.b, this.c, this.d);
		}
	}
}
