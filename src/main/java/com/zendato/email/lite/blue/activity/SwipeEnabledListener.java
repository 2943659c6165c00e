/*
 * Inverts the swipe state it receives onto the fragment's SwipeRefreshLayout: enabled true
 * disables pull-to-refresh, and false enables it again. Pull-to-refresh therefore stays off while
 * the reported swipe state is on.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.swipe.list.SwipeRefreshListener;

final class SwipeEnabledListener implements SwipeRefreshListener {
    final MailMessageListFragment fragment;

    SwipeEnabledListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwipeStateChanged(boolean enabled) {
        if (enabled) {
            this.fragment.swipeRefreshLayout.setEnabled(false);
        } else {
            this.fragment.swipeRefreshLayout.setEnabled(true);
        }
    }
}
