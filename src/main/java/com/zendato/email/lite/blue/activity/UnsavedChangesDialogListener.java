/*
 * Answers the unsaved-changes dialog of the compose screen. The positive button saves through
 * saveMessageToSend with false, the neutral button closes the screen through finishCompose, and
 * any other button only dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class UnsavedChangesDialogListener implements OnDialogButtonListener {
    final MailMessageCompose compose;
    
    UnsavedChangesDialogListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i_which)
    {
        if (i_which == DialogInterface.BUTTON_POSITIVE)
            MailMessageCompose.saveMessageToSend(compose, false);
        else
        if (i_which == DialogInterface.BUTTON_NEUTRAL)
            compose.finishCompose();
        // Dismissed for every button, after the save or finish call has run.
        dialoginterface.dismiss();
    }
}
