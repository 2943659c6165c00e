/*
 * Clears the fragment's contextMenu field when the long-press popup closes, so a new long press
 * can build a fresh menu.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class ContextMenuDismissListener implements MenuDismissCallback {
  private final ContextMenuLongClickListener owner;

  ContextMenuDismissListener(ContextMenuLongClickListener owner) {
    this.owner = owner;
  }

  @Override
  public final void onMenuDismissed() {
    owner.fragment.contextMenu = null;
  }
}
