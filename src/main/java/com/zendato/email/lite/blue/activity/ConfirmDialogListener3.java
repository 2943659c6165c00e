/*
 * Button handler for the confirm dialog shown before deleting the selected messages in the thread
 * list.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ConfirmDialogListener3 implements OnDialogButtonListener {

    ConfirmDialogListener3(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The checkbox state goes with the refresh request.
        if (which == DialogInterface.BUTTON_POSITIVE)
            fragment.handler.deleteSelected(((BoxDialog) dialog).isCheckboxChecked());
        else if (fragment.callback != null)
            fragment.callback.onActionStateChanged(2, true);
        // The dialog is dismissed on every button. On any button other than positive, the fragment
        // callback, when present, first gets action state 2 with true.
        dialog.dismiss();
    }

    final MailMessageThreadListFragment fragment;
}
