/*
 * Dialog button handler that dismisses the dialog whichever button is pressed; the folder option
 * listener attaches it to the poll-folder limit message.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class DialogDismissListener implements OnDialogButtonListener {

	final FolderOptionClickListener listener;

	DialogDismissListener(FolderOptionClickListener aListener) {
		listener = aListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
