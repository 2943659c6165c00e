/*
 * Runnable that CallbackPoster posts so that the wrapped callback receives a byte count report on
 * the handler thread. The values are copied when it is posted, so later reports cannot change this
 * one, and a null callback is skipped.
 */
package com.zendato.email.lite.blue.controller;

	final class PostedProgress implements Runnable {
	final CallbackPoster owner;
	private final ProgressCallback callback;
	private final long messageId;
	private final long attachmentId;
	private final long bytesRead;
	private final long totalBytes;

	PostedProgress(CallbackPoster paramCallbackPoster, ProgressCallback paramProgressCallback, long messageId, long attachmentId, long bytesRead, long totalBytes) {
		this.owner = paramCallbackPoster;
		this.callback = paramProgressCallback;
		this.messageId = messageId;
		this.attachmentId = attachmentId;
		this.bytesRead = bytesRead;
		this.totalBytes = totalBytes;
	}

	public final void run() {
		if (this.callback != null) {
			this.callback.onProgress(this.messageId, this.attachmentId, this.bytesRead, this.totalBytes);
		}
	}
}
