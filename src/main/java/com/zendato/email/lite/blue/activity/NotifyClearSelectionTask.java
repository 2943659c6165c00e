/*
 * Reports -1L to the fragment callback's onMessageSelected, skipping the call when no callback is
 * attached.
 */
package com.zendato.email.lite.blue.activity;

final class NotifyClearSelectionTask implements Runnable {

    NotifyClearSelectionTask(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.callback != null)
            fragment.callback.onMessageSelected(-1L);
    }

    final MailMessageThreadListFragment fragment;
}
