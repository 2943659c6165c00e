/*
 * When run, calls onRefresh on the fragment's listener. A null listener makes the run a no-op, so
 * it can run before a listener is attached.
 */
package com.zendato.email.lite.blue.activity;

final class ScheduledRefreshRunnable
implements Runnable {
    ScheduledRefreshRunnable(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.listener != null) {
            this.fragment.listener.onRefresh();
        }
    }

    final MailMessageViewFragment fragment;
}
