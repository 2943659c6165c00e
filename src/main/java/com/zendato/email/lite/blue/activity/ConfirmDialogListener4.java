/*
 * Handles the answer to the confirm dialog that the viewer's button listener shows: the dialog
 * always closes, and only the positive button goes on to turn swipe off.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ConfirmDialogListener4 implements OnDialogButtonListener {

	final ViewerButtonClickListener clickListener;

	ConfirmDialogListener4(ViewerButtonClickListener onclicklistener) {
		clickListener = onclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int buttonType) {
		dialog.dismiss();
		// The work is posted to the activity's UI thread through DisableSwipeRunnable, which
		// reaches the activity through this listener.
		if (buttonType == DialogInterface.BUTTON_POSITIVE) {
            clickListener.activity.runOnUiThread(new DisableSwipeRunnable(this));
		}
	}
}
