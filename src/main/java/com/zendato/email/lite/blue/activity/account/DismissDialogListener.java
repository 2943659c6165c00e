/*
 * Closes the dialog whichever button was pressed; AccountUpdateTask uses it for its failure
 * dialog.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

final class DismissDialogListener implements com.zendato.email.lite.blue.view.OnDialogButtonListener {

	DismissDialogListener(AccountUpdateTask task){
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}

	final AccountUpdateTask task;
}
