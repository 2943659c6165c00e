/*
 * Answers a dialog shown as the compose screen closes. The positive button sends the text
 * collected in the shared StringBuffer through MailMessageCompose.sendErrorMessage for the current
 * account. Every button then dismisses the dialog and finishes the screen with a slide-down
 * transition.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class SaveAndFinishDialogListener implements OnDialogButtonListener {
    final MailMessageCompose compose;
	private final StringBuffer buffer;
	
	SaveAndFinishDialogListener(MailMessageCompose mailmessagecompose, StringBuffer stringbuffer)
	{
	 compose = mailmessagecompose;
	 buffer = stringbuffer;
	}

    @Override
    public final void onClick(DialogInterface dialoginterface, int i_which)
    {
        if (i_which == DialogInterface.BUTTON_POSITIVE)
        {
            // The buffer is read at click time, so text appended after the listener was built is
            // included.
            String s = buffer.toString();
            MailMessageCompose.sendErrorMessage(compose, compose.account, s);
        }
        dialoginterface.dismiss();
        // overridePendingTransition takes effect only when called right after finish, so this
        // order must stay.
        compose.finish();
        compose.overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
    }
}
