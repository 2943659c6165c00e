/*
 * Sets the fragment's action menu field to null, reaching the fragment through the long-press
 * listener, when the popup is dismissed.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class MenuDismissListener implements MenuDismissCallback {
    MenuDismissListener(ItemLongClickMenuListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public final void onMenuDismissed() {
        itemListener.fragment.actionMenu = null;
    }

    final ItemLongClickMenuListener itemListener;
}
