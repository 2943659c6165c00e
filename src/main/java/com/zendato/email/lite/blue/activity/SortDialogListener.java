/*
 * Handles the buttons of a BoxDialog. The positive button (-1) posts a list load of mode 1 when
 * the box is checked and mode 0 when it is not. Any other button reports mailbox update 2 with
 * true to the callback, and the dialog is dismissed in every case.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class SortDialogListener implements OnDialogButtonListener {
    final MailMessageListFragment fragment;

    SortDialogListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            boolean isChecked = ((BoxDialog) dialog).isCheckboxChecked();
            this.fragment.handler.postLoadList(isChecked ? 1 : 0);
        } else if (this.fragment.callback != null) {
            this.fragment.callback.onMailboxUpdated(2, true);
        }
        dialog.dismiss();
    }
}
