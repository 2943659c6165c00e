/*
 * Runnable that CallbackPoster posts to the handler to report completion for a message and
 * attachment id to the wrapped callback; a null callback is skipped.
 */
package com.zendato.email.lite.blue.controller;

	final class PostedComplete implements Runnable {
	final CallbackPoster owner;
	private final ProgressCallback callback;
	private final long messageId;
	private final long attachmentId;

	PostedComplete(CallbackPoster paramCallbackPoster, ProgressCallback paramProgressCallback, long messageId, long attachmentId) {
		this.owner = paramCallbackPoster;
		this.callback = paramProgressCallback;
		this.messageId = messageId;
		this.attachmentId = attachmentId;
	}

	public final void run() {
		if (this.callback != null) {
			this.callback.onComplete(this.messageId, this.attachmentId);
		}
	}
}
