/*
 * Clears the fragment's popupMenu field when the popup closes, so the reference set by
 * ItemPopupMenuListener does not outlive the shown menu.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class PopupMenuDismissListener implements MenuDismissCallback {
    final ItemPopupMenuListener listener;

    PopupMenuDismissListener(ItemPopupMenuListener caller) {
        listener = caller;
    }

    @Override
    public void onMenuDismissed() {
        listener.fragment.popupMenu = null;
    }
}
