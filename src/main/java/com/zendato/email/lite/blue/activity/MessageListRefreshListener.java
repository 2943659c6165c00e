/*
 * Handles a pull-to-refresh on the message list. During selection or search the refresh indicator
 * is stopped at once. Otherwise the refresh is passed to onItemSelected with id 5 and the refresh
 * layout.
 */
package com.zendato.email.lite.blue.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class MessageListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MailMessageListFragment fragment;

    MessageListRefreshListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (this.fragment.isSelectionMode() || this.fragment.isSearching()) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        } else {
            this.fragment.onItemSelected(5, this.fragment.swipeRefreshLayout);
        }
    }
}
