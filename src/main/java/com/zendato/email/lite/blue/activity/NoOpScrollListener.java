/*
 * Implements the list scroll listener with empty methods, so scrolling triggers no work.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.AbsListView;

final class NoOpScrollListener implements AbsListView.OnScrollListener {
  private final MailMessageQueryListFragment fragment;

  NoOpScrollListener(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // no-op
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // no-op
  }
}
