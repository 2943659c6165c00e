/*
 * Dismisses the image dialog on every click, first reporting BUTTON_POSITIVE to a listener when
 * one is present; the constructor sets that listener to null.
 */
package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;
import android.view.View;

final class OkButtonListener implements android.view.View.OnClickListener {

	final ImageDialog imageDialog;

	OkButtonListener(ImageDialog imgDialog) {
		imageDialog = imgDialog;
		listener = null;
	}

	public final void onClick(View v) {
		if (listener != null) {
			listener.onClick(imageDialog.dialog,
					DialogInterface.BUTTON_POSITIVE);
		}
		imageDialog.dialog.dismiss();
	}

	private final OnDialogButtonListener listener;

}
