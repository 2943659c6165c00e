/*
 * Pull-to-refresh handler that forwards action 5 and the refresh view to the fragment's
 * onItemSelected, but only outside selection mode.
 */
package com.zendato.email.lite.blue.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    RefreshListener2(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (!fragment.isSelectionMode())
            fragment.onItemSelected(5, fragment.swipeRefresh);
    }

    final MailMessageThreadListFragment fragment;
}
