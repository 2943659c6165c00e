package com.zendato.email.lite.blue.controller;

	/**
	 * Calls onComplete on the handler thread if a callback was given.
	 */
	final class PostedComplete implements Runnable {
	final CallbackPoster owner;
	private final ProgressCallback callback;
	private final long a;
	private final long b;

	PostedComplete(CallbackPoster paramCallbackPoster, ProgressCallback paramProgressCallback, long a, long b) {
		this.owner = paramCallbackPoster;
		this.callback = paramProgressCallback;
		this.a = a;
		this.b = b;
	}

	public final void run() {
		if (this.callback != null) {
			this.callback.onComplete(this.a, this.b);
		}
	}
}
