/*
 * Sets the fragment's action menu field back to null when the menu is dismissed.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class DismissCallback implements MenuDismissCallback {

    DismissCallback(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuDismissed() {
        fragment.actionMenu = null;
    }

    final MailMessageThreadListFragment fragment;
}
