/*
 * Listener bound to one calendar attachment; the event view is opened with the fragment's activity
 * and title and the shown message's account.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

/**
 * The invitation prompt of the message view: OK opens the calendar part in the event viewer.
 */
final class CalendarPromptListener implements OnDialogButtonListener {

    final MailMessageViewFragment fragment;
    private final long attachmentId;

    CalendarPromptListener(MailMessageViewFragment fragment, long attachmentId) {
        this.fragment = fragment;
        this.attachmentId = attachmentId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Dismissed before the button check, so every button closes the prompt.
        dialog.dismiss();
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            // Other buttons do nothing beyond the dismissal.
            MailCalendarEventViewActivity.start(fragment.activity, fragment.titleText, fragment.message.accountKey, attachmentId);
        }
    }
}
