/*
 * Handles the no-recipients warning raised after the title-bar send confirmation. A positive
 * answer shows the dialog from ImageDialog.create, and the warning closes either way. The activity
 * is reached through SendConfirmDialogListener and then ComposeButtonClickListener.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.ImageDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class NestedRecipientsWarningListener implements OnDialogButtonListener{
	final SendConfirmDialogListener parent;
	NestedRecipientsWarningListener(SendConfirmDialogListener parentListener) {
		parent = parentListener;
	}

	@Override
	public final void onClick(DialogInterface pDialog, int pButton) {
		if(pButton == DialogInterface.BUTTON_POSITIVE) {
			BoxDialog imageDialog = ImageDialog.create(parent.parent.compose);
			imageDialog.show();
		}
		pDialog.dismiss();
	}
}
