package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.MailingController;

/**
 * Handles mode 2 the same way as a send, but clears the mailbox tasks instead of cancelling the
 * account's tasks.
 */
final class DraftFailedRunnable implements Runnable {
	final SaveMessageTask task;

	DraftFailedRunnable(final SaveMessageTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (this.task.compose.progressDialog != null)
			this.task.compose.progressDialog.dismiss();
		MailingController.clearMailboxTasks(this.task.compose.account.id);
		this.task.compose.finishCompose();
	}
}
