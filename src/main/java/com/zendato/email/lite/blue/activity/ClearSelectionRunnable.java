/*
 * A Runnable that tells the fragment's callback, if one is set, that no message is selected, by
 * passing the id -1.
 */
package com.zendato.email.lite.blue.activity;

final class ClearSelectionRunnable implements Runnable {
    final MailMessageListFragment fragment;

    ClearSelectionRunnable(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.callback != null) {
            this.fragment.callback.onMessageSelected(-1L);
        }
    }
}
