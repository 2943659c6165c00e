/*
 * Handles a checkbox dialog. On the positive button it posts action 2 to the fragment's handler
 * when the box is checked and action 0 when it is not. Every button dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class FlagChoiceDialogListener
implements OnDialogButtonListener {
    FlagChoiceDialogListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == -1) {
            // The cast requires the dialog passed in to be a BoxDialog.
            BoxDialog boxDialog = (BoxDialog)dialogInterface;
            if (boxDialog.isCheckboxChecked()) {
                this.fragment.handler.sendActionMessage(2);
            } else {
                this.fragment.handler.sendActionMessage(0);
            }
        }
        dialogInterface.dismiss();
    }

    final MailMessageViewFragment fragment;
}
