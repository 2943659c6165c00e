/*
 * Clears the fragment's attachmentMenu reference when the download popup shown for undownloaded
 * attachments with auto-download off is dismissed.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class DownloadPopupDismissListener implements PopupWindow.OnDismissListener {
    DownloadPopupDismissListener(AttachmentClickListener3 parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
        parent.fragment.attachmentMenu = null;
    }
    
    final AttachmentClickListener3 parent;
}
