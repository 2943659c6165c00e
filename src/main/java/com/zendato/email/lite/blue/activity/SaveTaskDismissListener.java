/*
 * Clears the compose screen's reference to the save task's progress dialog when it is dismissed,
 * so later code sees null.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

final class SaveTaskDismissListener implements DialogInterface.OnDismissListener {
	final SaveMessageTask task;

	SaveTaskDismissListener(final SaveMessageTask task) {
		this.task = task;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		this.task.compose.progressDialog = null;
	}
}
