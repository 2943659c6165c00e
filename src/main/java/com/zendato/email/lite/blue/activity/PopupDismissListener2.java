/*
 * Sets fragment.contextMenu back to null when the popup closes, so the field never points at a
 * dismissed menu.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class PopupDismissListener2 implements MenuDismissCallback {
  private final MailMessageQueryListFragment fragment;

  PopupDismissListener2(MailMessageQueryListFragment fragment){
    this.fragment = fragment;
  }
  @Override
  public void onMenuDismissed() {
    fragment.contextMenu = null;
  }
}
