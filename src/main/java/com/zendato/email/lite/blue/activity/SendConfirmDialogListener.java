/*
 * Confirmation step for the title-bar send button. The positive button closes this dialog, then
 * checkRecipients decides between the invalid-address message, the no-recipients warning handled
 * by NestedRecipientsWarningListener, or saveMessageToSend. Any other button only closes it.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class SendConfirmDialogListener implements OnDialogButtonListener{
	final ComposeButtonClickListener parent;
	SendConfirmDialogListener(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}

	@Override
	public final void onClick(DialogInterface pDialog, int pButton) {
		if(pButton == DialogInterface.BUTTON_POSITIVE) {
			// Closing first means the confirmation is gone before any follow-up dialog appears or
			// the send begins.
			pDialog.dismiss();
			int recipientValidity = MailMessageCompose.checkRecipients(parent.compose);
			switch(recipientValidity) {
			case 1:
				DialogFactory.messageDialogFromResource(
						parent.compose,
					R.string.message_compose_error_invalid_email,
					0xFF000000L,
					null).show();
				break;
			case 2:
				DialogFactory.messageDialogFromResource(
						parent.compose,
						R.string.message_compose_error_no_recipients,
						0xFF0000FFL,
						new NestedRecipientsWarningListener(this)).show();
				break;
			default:
				MailMessageCompose.saveMessageToSend(parent.compose, true);
				break;
			}
		}
		else {
			pDialog.dismiss();
		}
	}
}
