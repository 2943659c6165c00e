/*
 * Sits between whatever reports results and the controller's resultDispatcher, adding user
 * feedback on the handler thread before passing each result on.
 */
package com.zendato.email.lite.blue.controller;

final class ResultListenerProxy implements ResultListener {
	final MailingController controller;

	ResultListenerProxy(MailingController controller) {
		this.controller = controller;
	}

	public final void onResult(long paramLong1, long paramLong2) {
		// A second value equal to invalidAccountId skips the sent toast and sound but still
		// notifies listeners.
		if (paramLong2 != MailingController.invalidAccountId) {
			SendDoneNotifier localSendDoneNotifier = new SendDoneNotifier(this);
			this.controller.handler.post(localSendDoneNotifier);
		}
		this.controller.resultDispatcher.notifyLongPair(paramLong1, paramLong2);
	}

	public final void onResultError(long paramLong1, long paramLong2, String paramString) {
		ErrorToastRunnable localErrorToastRunnable = new ErrorToastRunnable(this, paramString);
		this.controller.handler.post(localErrorToastRunnable);
		this.controller.resultDispatcher.notifyLongPairText(paramLong1, paramLong2, paramString);
	}
}
