/*
 * Ends a compose session after a draft save, on the thread it is posted to. It first closes the
 * progress dialog if there is one, then sends the saved-draft notice for the compose account, then
 * calls finishCompose.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.MailingController;

/**
 * Handles mode 2, a saved draft, the same way as a send, but announces a saved draft instead of a
 * queued message.
 */
final class DraftSaveDoneRunnable implements Runnable {
	final SaveMessageTask task;

	DraftSaveDoneRunnable(final SaveMessageTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (this.task.compose.progressDialog != null)
			this.task.compose.progressDialog.dismiss();
		MailingController.notifyDraftSaved(this.task.compose.account.id);
		this.task.compose.finishCompose();
	}
}
