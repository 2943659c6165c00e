/*
 * Runnable form of MailMessageViewActivity.toggleControls(activity, true), so the call can be
 * posted to a handler or view and run later.
 */
package com.zendato.email.lite.blue.activity;

final class ToggleControlsRunnable implements Runnable {

    final MailMessageViewActivity activity;

    ToggleControlsRunnable(MailMessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MailMessageViewActivity.toggleControls(activity, true);
    }
}
