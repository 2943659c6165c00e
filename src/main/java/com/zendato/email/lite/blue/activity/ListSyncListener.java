/*
 * Handles sync results for the message list fragment, and only when its mailboxType is 2. On
 * success or on error it stops the pull-to-refresh spinner unless the controller's next queued
 * command type is 8. On success it also reloads the list.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.ResultListener;

final class ListSyncListener implements ResultListener {
    final MailMessageListFragment fragment;

    ListSyncListener(final MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResultError(final long accountId, final long mailboxId, final String code) {
        // When command type 8 is queued next, the spinner is left running, so the refresh
        // indicator spans that following command too.
        if (this.fragment.mailboxType == 2 && this.fragment.swipeRefreshLayout.isRefreshing() && this.fragment.mailingController.getNextCommandType() != 8) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onResult(final long accountId, final long mailboxId) {
        if (this.fragment.mailboxType == 2) {
            if (this.fragment.swipeRefreshLayout.isRefreshing() && this.fragment.mailingController.getNextCommandType() != 8) {
                this.fragment.swipeRefreshLayout.setRefreshing(false);
            }
            MailMessageListFragment.reloadList(this.fragment);
        }
    }
}
