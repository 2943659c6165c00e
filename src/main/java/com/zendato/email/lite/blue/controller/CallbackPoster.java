/*
 * Wraps a ProgressCallback so that each progress, completion and error report, made on any thread,
 * is replayed on the controller's handler thread in the order it was posted. The wrapped callback
 * may be null, because each posted Runnable checks for null before calling it.
 */
package com.zendato.email.lite.blue.controller;

final class CallbackPoster implements ProgressCallback {
	final MailingController controller;
	private final ProgressCallback callback;

	CallbackPoster(MailingController controller, ProgressCallback paramProgressCallback) {
		this.controller = controller;

		this.callback = paramProgressCallback;
	}

	public final void onProgress(long messageId, long attachmentId, long bytesRead, long totalBytes) {
		this.controller.handler.post(new PostedProgress(this, this.callback, messageId, attachmentId, bytesRead, totalBytes));
	}

	public final void onComplete(long messageId, long attachmentId) {
		this.controller.handler.post(new PostedComplete(this, this.callback, messageId, attachmentId));
	}

	public final void onError(long messageId, long attachmentId, String errMessage) {
		this.controller.handler.post(new PostedError(this, this.callback, messageId, attachmentId, errMessage));
	}
}
