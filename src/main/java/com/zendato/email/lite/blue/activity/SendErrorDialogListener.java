/*
 * Handles the save task's error dialog. A positive answer sends the collected report text for the
 * compose account. Any button dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class SendErrorDialogListener implements OnDialogButtonListener {
	final SaveMessageTask task;
	private final ComposeOptions result;

	SendErrorDialogListener(final SaveMessageTask task, final ComposeOptions result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int button) {
		// Only the positive button sends the report; every other button just closes the dialog.
		if (button == DialogInterface.BUTTON_POSITIVE) {
			MailMessageCompose.sendErrorMessage(this.task.compose, this.task.compose.account, result.text);
		}
		dialog.dismiss();
	}
}
