/*
 * Runnable that closes the folder picker through the same animated close the cancel button uses,
 * for code that needs to post or defer the close.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Closes the folder picker with its slide-out animation.
 */
final class MailFolderToMessageCloseRunnable implements Runnable {
    final MailFolderToMessage activity;

    MailFolderToMessageCloseRunnable(MailFolderToMessage activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.closeWithAnimation();
    }
}
