/*
 * Runnable that CallbackPoster posts so that the wrapped callback's onError runs on the handler
 * thread with the ids and text unchanged; a null callback is skipped.
 */
package com.zendato.email.lite.blue.controller;

	final class PostedError implements Runnable {
	final CallbackPoster owner;
	private final ProgressCallback callback;
	private final long messageId;
	private final long attachmentId;
	private final String text;

	PostedError(CallbackPoster paramCallbackPoster, ProgressCallback paramProgressCallback, long messageId, long attachmentId, String text) {
		this.owner = paramCallbackPoster;
		this.callback = paramProgressCallback;
		this.messageId = messageId;
		this.attachmentId = attachmentId;
		this.text = text;
	}

	public final void run() {
		if (this.callback != null) {
			this.callback.onError(this.messageId, this.attachmentId, this.text);
		}
	}
}
