/*
 * Reacts to the buttons of the download-confirm dialog shown while a message is not fully loaded.
 * Only the positive button opens an OpenFolderPopup near itemView, whose choices go to
 * DownloadConfirmPopupListener together with anchorView.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;
import com.zendato.email.lite.blue.view.OpenFolderPopup;

final class DownloadConfirmListener implements OnDialogButtonListener {
    DownloadConfirmListener(AttachmentClickListener3 clickListener, View itemView,
            AttachmentRowHolder attachment, View anchorView) {
        this.clickListener = clickListener;
        // AttachmentClickListener3 passes its chosen anchor as itemView and the clicked row as
        // anchorView, so the popup is placed by itemView.
        this.itemView = itemView;
        this.attachment = attachment;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                clickListener.fragment.attachmentMenu = new OpenFolderPopup(clickListener.fragment.activity);
                clickListener.fragment.attachmentMenu.setListener(new DownloadConfirmPopupListener(this, attachment, anchorView));
                clickListener.fragment.attachmentMenu.setOnDismissListener(new ConfirmDialogDismissListener(this));
                clickListener.fragment.attachmentMenu.showNearView(itemView, attachment.downloaded);
                break;
            default:
                break;
        }
        // The dialog is dismissed for every button, after any popup has been shown.
        dialog.dismiss();
    }

    final AttachmentClickListener3 clickListener;
    private final View itemView;
    private final AttachmentRowHolder attachment;
    private final View anchorView;
}
