/*
 * Clears the fragment's attachmentMenu reference when the open popup created for status-1
 * attachments is dismissed.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class AttachmentPopupDismissListener implements PopupWindow.OnDismissListener {
    AttachmentPopupDismissListener(AttachmentClickListener3 parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
        parent.fragment.attachmentMenu = null;
    }
    
    final AttachmentClickListener3 parent;
}
