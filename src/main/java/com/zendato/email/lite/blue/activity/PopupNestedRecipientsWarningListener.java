/*
 * Popup-path twin of NestedRecipientsWarningListener: after the popup's confirm dialog finds no
 * recipients, a positive answer shows the image dialog. The activity is reached through
 * PopupSendConfirmDialogListener, PopupOptionsListener and ComposeButtonClickListener in turn.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.ImageDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class PopupNestedRecipientsWarningListener implements OnDialogButtonListener{
	final PopupSendConfirmDialogListener parent;
	PopupNestedRecipientsWarningListener(PopupSendConfirmDialogListener parentListener) {
		parent = parentListener;
	}

	@Override
	public final void onClick(DialogInterface pDialog, int pButton) {
		if(pButton == DialogInterface.BUTTON_POSITIVE) {
			BoxDialog imageDialog = ImageDialog.create(parent.parent.parent.compose);
			imageDialog.show();
		}
		pDialog.dismiss();
	}
}
