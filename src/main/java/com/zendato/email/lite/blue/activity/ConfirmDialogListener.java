/*
 * Handles the button clicks of a BoxDialog for the message list fragment. The positive button
 * posts a list load, any other button reports a mailbox update to the callback, and the dialog is
 * dismissed in every case.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ConfirmDialogListener implements OnDialogButtonListener {
    final MailMessageListFragment fragment;

    ConfirmDialogListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            // A which value of -1 is DialogInterface.BUTTON_POSITIVE. A checked box selects load
            // mode 2; an unchecked box selects 0.
            this.fragment.handler.postLoadList(((BoxDialog) dialog).isCheckboxChecked() ? 2 : 0);
        } else if (this.fragment.callback != null) {
            this.fragment.callback.onMailboxUpdated(2, true);
        }
        dialog.dismiss();
    }
}
