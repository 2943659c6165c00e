/*
 * Reports the fragment's selectedItemId to the callback if one is set; the id is read when the
 * task runs, not when it is built.
 */
package com.zendato.email.lite.blue.activity;

final class NotifyCurrentItemDelayedTask implements Runnable {

    NotifyCurrentItemDelayedTask(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.callback != null)
            fragment.callback.onMessageSelected(fragment.selectedItemId);
    }

    final MailMessageThreadListFragment fragment;
}
