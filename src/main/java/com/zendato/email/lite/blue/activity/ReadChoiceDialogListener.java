/*
 * Handles a checkbox dialog in the same way as FlagChoiceDialogListener but posts action 1 instead
 * of 2. On the positive button a checked box sends 1 and an unchecked box sends 0; every button
 * dismisses.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ReadChoiceDialogListener
implements OnDialogButtonListener {
    ReadChoiceDialogListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == -1) {
            // The cast requires the dialog passed in to be a BoxDialog.
            BoxDialog boxDialog = (BoxDialog)dialogInterface;
            if (boxDialog.isCheckboxChecked()) {
                this.fragment.handler.sendActionMessage(1);
            } else {
                this.fragment.handler.sendActionMessage(0);
            }
        }
        dialogInterface.dismiss();
    }

    final MailMessageViewFragment fragment;
}
