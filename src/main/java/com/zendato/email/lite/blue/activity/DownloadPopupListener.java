/*
 * Handles the popup AttachmentClickListener3 shows for undownloaded attachments when auto-download
 * is off. Unlike the other popup listeners, a type choice never checks the downloaded flag:
 * downloadable attachments always go to the fragment's handler.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.OpenPopupListener;

final class DownloadPopupListener implements OpenPopupListener {
    DownloadPopupListener(AttachmentClickListener3 parent, AttachmentRowHolder attachment, View anchorView) {
        this.parent = parent;
        this.attachment = attachment;
        this.anchorView = anchorView;
    }
    
    @Override
    public final void onOpenClicked() {
        // User wants to open a downloaded attachment
        MailMessageViewFragment.openAttachment(parent.fragment, attachment.status, attachment.contentUri, attachment.mimeType);
    }

    @Override
    public final void onTypeSelected(int action) {
        // The chosen action and clicked row are passed on; with auto-download on, the click
        // listener sends action 8 itself instead.
        if (attachment.downloadable) {
            parent.fragment.handler.sendAttachmentVisibility(action, anchorView);

        } else {
            // Only attachments over 134217728 bytes get the size error dialog.
            if (attachment.sizeBytes > 134217728L) {
                DialogFactory.messageDialogFromResource(parent.fragment.activity,
                        R.string.status_attachment_bigsize_error, 4278190080L, null).show();
            }
        }
    }

    @Override
    public final void onCustomSelected(int action, String path) {
        // Actions 0 to 3 become codes 9 to 12 for MailOptionResultActivity; other values are
        // ignored.
        switch (action) {
        case 0:
            MailOptionResultActivity.startAttachDownload(parent.fragment.activity, parent.fragment, path, 9);
            break;

        case 1:
            MailOptionResultActivity.startAttachDownload(parent.fragment.activity, parent.fragment, path, 10);
            break;

        case 2:
            MailOptionResultActivity.startAttachDownload(parent.fragment.activity, parent.fragment, path, 11);
            break;

        case 3:
            MailOptionResultActivity.startAttachDownload(parent.fragment.activity, parent.fragment, path, 12);
            break;
        default:
            break;
        }

    }
    
    final AttachmentClickListener3 parent;
    private final AttachmentRowHolder attachment;
    private final View anchorView;
}
