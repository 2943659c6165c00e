/*
 * Clears the fragment's address menu whenever the popup window is dismissed, whatever caused the
 * dismissal.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class PopupDismissListener4
implements PopupWindow.OnDismissListener {
    PopupDismissListener4(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        MailMessageViewFragment.clearAddressMenu(this.fragment);
    }

    final MailMessageViewFragment fragment;
}
