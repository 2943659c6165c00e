/*
 * Answers the delete question dialog shown from the explorer's edit mode: a press of the first
 * button queues message code 1 on the explorer's FileDeleteHandler, and nothing else changes here.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.os.Message;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

/**
 * Called when file deletion is confirmed; posts the request to the activity's handler.
 * 
 */
final class DeleteConfirmListener3 implements OnDialogButtonListener {
	final ExploreClickListener listener;

	DeleteConfirmListener3(ExploreClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON1) {
			FileDeleteHandler handler = listener.explore.backgroundTask;
			handler.sendMessage(Message.obtain(handler, 1));
		}
		// Runs for any button, so the dialog closes whether or not deletion was requested.
		dialog.dismiss();
	}
}
