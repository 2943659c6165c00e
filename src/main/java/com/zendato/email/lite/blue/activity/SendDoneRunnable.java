/*
 * Reaches the compose screen, its progress dialog and its account through the SaveMessageTask that
 * finished.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.MailingController;

/**
 * Runs after a successful send. It dismisses the dialog, announces the queued message and closes
 * compose.
 */
final class SendDoneRunnable implements Runnable {
	final SaveMessageTask task;

	SendDoneRunnable(final SaveMessageTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// The dialog may never have been created, so null is skipped; it is dismissed before the
		// compose screen is finished.
		if (this.task.compose.progressDialog != null)
			this.task.compose.progressDialog.dismiss();
		MailingController.notifyMessageQueued(this.task.compose.account.id);
		this.task.compose.finishCompose();
	}
}
