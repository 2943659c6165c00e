/*
 * Nulls the fragment's attachmentMenu when the popup opened from the download-confirm dialog
 * closes, reaching the fragment through DownloadConfirmListener and its click listener.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

/**
 * OnDismissListener implementation for popup-menu shown when user clicks "Download" button on the "Download confirm"
 * popup-dialog.
 */
final class ConfirmDialogDismissListener implements PopupWindow.OnDismissListener {
    ConfirmDialogDismissListener(DownloadConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
        parent.clickListener.fragment.attachmentMenu = null;
    }

    final DownloadConfirmListener parent;
}
