/*
 * Sets pull-to-refresh to the opposite of the reported swipe state, so refresh is disabled
 * whenever row swiping is reported enabled and enabled otherwise.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.swipe.list.SwipeRefreshListener;

final class SwipeEnabledListener2 implements SwipeRefreshListener {

    SwipeEnabledListener2(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwipeStateChanged(boolean enabled) {
        if (enabled)
            fragment.swipeRefresh.setEnabled(false);
        else
            fragment.swipeRefresh.setEnabled(true);
    }

    final MailMessageThreadListFragment fragment;
}
