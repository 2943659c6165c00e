/*
 * A Runnable that passes the fragment's focusMessageId, read when the Runnable runs rather than
 * when it is built, to the selection callback if one is set.
 */
package com.zendato.email.lite.blue.activity;

final class SelectCurrentRunnable implements Runnable {
    final MailMessageListFragment fragment;

    SelectCurrentRunnable(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.callback != null) {
            this.fragment.callback.onMessageSelected(this.fragment.focusMessageId);
        }
    }
}
