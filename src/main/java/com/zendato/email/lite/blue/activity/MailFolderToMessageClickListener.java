/*
 * Routes taps on the folder picker's cancel button and title areas to the picker's animated close,
 * so no message is moved.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

/**
 * The title bar's cancel button and title areas close the folder picker without moving anything.
 */
final class MailFolderToMessageClickListener implements View.OnClickListener {
    final MailFolderToMessage activity;

    MailFolderToMessageClickListener(MailFolderToMessage activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeWithAnimation();
    }
}
