/*
 * Click handler for a dialog's neutral button. When a listener is given, it receives the dialog
 * and BUTTON_NEUTRAL and handles dismissal itself. Otherwise the dialog is dismissed here, and an
 * accepted dialog whose context is an Activity also finishes that Activity. Exceptions thrown
 * while handling the click are logged with their message and swallowed.
 */
package com.zendato.email.lite.blue.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.lite.blue.theme.DebugLog;

final class NeutralButtonListener implements
		android.view.View.OnClickListener {
	final DialogFactory host;

	NeutralButtonListener(DialogFactory factory,
			OnDialogButtonListener onDialogButtonListener, BoxDialog dialog,
			Context context) {
		host = factory;
		listener = onDialogButtonListener;
		this.dialog = dialog;
		this.context = context;
	}

	public final void onClick(View v) {
		try {
			if (listener != null) {
				listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
			} else {
				// The accepted flag is checked before dismissing, and a context that is not an
				// Activity is simply left running.
				if (dialog.isAccepted()) {
					dialog.dismiss();
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				} else {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			DebugLog.error("ZENDATO_MAIL", "Exception=" + e.getMessage(), e);
		}
	}

	private final BoxDialog dialog;
	private final OnDialogButtonListener listener;
	private final Context context;

}
