/*
 * Reports a fixed network error text to a ProgressCallback through onError, passing the two ids in
 * constructor order; a null callback makes run do nothing.
 */
package com.zendato.email.lite.blue.controller;

	final class NetworkUnavailableNotifier implements Runnable {
	final MailingController controller;
	private final ProgressCallback callback;
	private final long id;
	private final long messageId;

	NetworkUnavailableNotifier(MailingController controller, ProgressCallback paramProgressCallback, long id, long messageId) {
		this.controller = controller;

		this.callback = paramProgressCallback;
		this.id = id;
		this.messageId = messageId;
	}

	public final void run() {
		if (this.callback != null) {
			this.callback.onError(this.id, this.messageId, "Network Isn't Available");
		}
	}
}
