package com.zendato.email.lite.blue.controller;

/**
 * Moves every progress callback onto the controller's handler thread.
 */
final class CallbackPoster implements ProgressCallback {
	final MailingController controller;
	private final ProgressCallback callback;

	CallbackPoster(MailingController controller, ProgressCallback paramProgressCallback) {
		this.controller = controller;

		this.callback = paramProgressCallback;
	}

	public final void onProgress(long a, long b, long c, long d) {
		this.controller.handler.post(new PostedProgress(this, this.callback, a, b, c, d));
	}

	public final void onComplete(long progress, long max) {
		this.controller.handler.post(new PostedComplete(this, this.callback, progress, max));
	}

	public final void onError(long errCode, long messageId, String errMessage) {
		this.controller.handler.post(new PostedError(this, this.callback, errCode, messageId, errMessage));
	}
}
