/*
 * Scroll listener whose two callbacks are empty, so registering it has no effect on scrolling; the
 * fragment it holds is not read here.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.AbsListView;

final class NoOpScrollListener2 implements AbsListView.OnScrollListener {

    NoOpScrollListener2(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    final MailMessageThreadListFragment fragment;
}
