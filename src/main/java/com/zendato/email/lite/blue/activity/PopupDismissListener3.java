/*
 * Drops the fragment's secondaryMenu reference when the sender popup is dismissed, so the fragment
 * no longer holds the closed popup.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class PopupDismissListener3 implements PopupWindow.OnDismissListener {

    final MessageViewClickListener clickListener;

    PopupDismissListener3(MessageViewClickListener messageviewclicklistener) {
        clickListener = messageviewclicklistener;
    }

    @Override
    public final void onDismiss() {
        clickListener.fragment.secondaryMenu = null;
    }
}
