/*
 * Allows swiping every row in both directions, whatever view is passed.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.view.swipe.list.SwipeCallback;

final class SwipeAlwaysAllowListener implements SwipeCallback {
  private final MailMessageQueryListFragment fragment;

  SwipeAlwaysAllowListener(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean canSwipeLeft(View view) {
    return true;
  }

  @Override
  public boolean canSwipeRight(View view) {
    return true;
  }
}
