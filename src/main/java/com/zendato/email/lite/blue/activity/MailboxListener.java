/*
 * When a mailbox status operation finishes, refreshes an attached fragment whose mailboxType is
 * not 2. While a search is running it runs a new LoadSearchMessagesTask sharing loadTaskSet, and
 * otherwise it calls reloadList. Start and failure callbacks are ignored.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.StatusListener;

final class MailboxListener implements StatusListener {
    final MailMessageListFragment fragment;

    MailboxListener(final MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStarted(final long accountId) {
    }

    @Override
    public final void onDone(final long accountId) {
        if (this.fragment.isAdded() && this.fragment.mailboxType != 2) {
            if (this.fragment.isSearching()) {
                // A new task object is made for every call, because an AsyncTask instance can
                // execute only once.
                new LoadSearchMessagesTask(this.fragment, this.fragment.loadTaskSet).execute(new Void[0]);
            } else {
                MailMessageListFragment.reloadList(this.fragment);
            }
        }
    }

    @Override
    public final void onFailed(final long accountId, final String msg) {
    }
}
