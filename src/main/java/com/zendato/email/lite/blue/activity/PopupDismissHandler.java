/*
 * When the popup menu reports it was dismissed, sets the fragment's popupMenu field to null so the
 * dismissed menu is no longer referenced.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class PopupDismissHandler implements MenuDismissCallback {
    final MailMessageListFragment fragment;

    PopupDismissHandler(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuDismissed() {
        this.fragment.popupMenu = null;
    }
}
