/*
 * Passes the fragment's current selectedItemId to the callback's onMessageSelected when run, doing
 * nothing when no callback is set.
 */
package com.zendato.email.lite.blue.activity;

final class NotifyCurrentItemTask implements Runnable {
    NotifyCurrentItemTask(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.callback != null) {
            fragment.callback.onMessageSelected(fragment.selectedItemId);
        }

    }

    final MailMessageThreadListFragment fragment;
}
