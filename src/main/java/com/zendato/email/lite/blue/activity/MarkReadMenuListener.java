/*
 * Applies the read or unread choice from the mark-read popup to every selected message. The menu
 * item ids are string resource ids.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;

final class MarkReadMenuListener implements MenuItemSelectListener {
  private final MailMessageQueryListFragment fragment;

  MarkReadMenuListener(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onMenuItemSelected(MenuItem item) {
    // The callback is notified before the switch runs, so even an unmatched id still sends
    // onPositionChanged(4, false).
    if (fragment.callback != null) {
      fragment.callback.onPositionChanged(4, false);
    }
    switch (item.id) {
    case R.string.read_btn_action:
      fragment.handler.markSelectedRead(true);
      break;
    case R.string.unread_btn_action:
      fragment.handler.markSelectedRead(false);
      break;
    }
  }
}
