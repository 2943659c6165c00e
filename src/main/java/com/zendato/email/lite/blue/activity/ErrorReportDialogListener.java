/*
 * Sends the prepared error report through the compose activity's account when the user confirms
 * the dialog built by AddressFieldListener; any other button only dismisses it.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ErrorReportDialogListener implements OnDialogButtonListener{
	final AddressFieldListener parent;
	private final String report;
	ErrorReportDialogListener(AddressFieldListener parentListener,
							  String pReport) {
		parent = parentListener;
		report = pReport;
	}

	@Override
	public final void onClick(DialogInterface pDialog, int pButton) {
		if(pButton == DialogInterface.BUTTON_POSITIVE) {
			MailMessageCompose.sendErrorMessage(parent.compose, parent.compose.account, report);
		}
		pDialog.dismiss();
	}
}
