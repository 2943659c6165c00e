/*
 * Confirmation step for sending from the option popup. On the positive button it closes itself and
 * runs checkRecipients, then shows the invalid-address message, the no-recipients warning handled
 * by PopupNestedRecipientsWarningListener, or calls saveMessageToSend. Any other button only
 * closes it.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class PopupSendConfirmDialogListener implements OnDialogButtonListener{
	final PopupOptionsListener parent;
	PopupSendConfirmDialogListener(PopupOptionsListener parentListener) {
		parent = parentListener;
	}

	@Override
	public final void onClick(DialogInterface pDialog, int pButton) {
		if(pButton == DialogInterface.BUTTON_POSITIVE) {
			// Closing first means the confirmation is gone before any follow-up dialog opens or
			// the send starts.
			pDialog.dismiss();
			int recipientValidity = MailMessageCompose.checkRecipients(parent.parent.compose);
			switch(recipientValidity) {
			case 1:
				DialogFactory.messageDialogFromResource(
					parent.parent.compose,
					R.string.message_compose_error_invalid_email,
					0xFF000000L,
					null).show();
				break;
			case 2:
				DialogFactory.messageDialogFromResource(
						parent.parent.compose,
						R.string.message_compose_error_no_recipients,
						0xFF0000FFL,
					new PopupNestedRecipientsWarningListener(this)).show();
				break;
			default:
				MailMessageCompose.saveMessageToSend(parent.parent.compose, true);
				break;
			}
		}
		else {
			pDialog.dismiss();
		}
	}
}
