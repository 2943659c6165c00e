/*
 * Handles the no-recipients warning from a title-bar send made without confirmation; a positive
 * answer shows the dialog from ImageDialog.create, and the warning is dismissed for every button.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.ImageDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class RecipientsWarningListener implements OnDialogButtonListener{
	final ComposeButtonClickListener parent;
	RecipientsWarningListener(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}

	@Override
	public final void onClick(DialogInterface pDialog, int pButton) {
		if(pButton == DialogInterface.BUTTON_POSITIVE) {
			BoxDialog imageDialog = ImageDialog.create(parent.compose);
			imageDialog.show();
		}
		pDialog.dismiss();
	}
}
