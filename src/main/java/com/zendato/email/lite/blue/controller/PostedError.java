package com.zendato.email.lite.blue.controller;

	/**
	 * Calls onError on the handler thread if a callback was given.
	 */
	final class PostedError implements Runnable {
	final CallbackPoster owner;
	private final ProgressCallback callback;
	private final long a;
	private final long b;
	private final String text;

	PostedError(CallbackPoster paramCallbackPoster, ProgressCallback paramProgressCallback, long a, long b, String text) {
		this.owner = paramCallbackPoster;
		this.callback = paramProgressCallback;
		this.a = a;
		this.b = b;
		this.text = text;
	}

	public final void run() {
		if (this.callback != null) {
			this.callback.onError(this.a, this.b, this.text);
		}
	}
}
