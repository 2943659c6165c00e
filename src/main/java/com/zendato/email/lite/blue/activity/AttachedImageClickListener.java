/*
 * Handles clicks on the show-image button of an attached-image row, choosing between the image
 * viewer and the generic attachment opener by the attachment's status and whether it is already
 * stored.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

/**
 * A listener that opens an attached image when its button is clicked.
 */
final class AttachedImageClickListener implements View.OnClickListener {
    AttachedImageClickListener(AddAttachedImageTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        // Tag tương ứng với phần tử được attach hỉnh ảnh
        AttachmentRowHolder attachment = (AttachmentRowHolder) v.getTag();
        // A view without an attachment tag is ignored.
        if (attachment != null) {
            // For statuses 1 and 2, a stored copy is opened from storageLocation with status 0;
            // otherwise the viewer is launched by account and part id.
            if (attachment.status == 1
                    || attachment.status == 2) {
                if (!attachment.isStored(task.fragment.attachmentStore)) {
                    // Not stored yet: open the image viewer
                    MailImageViewActivity.launchFromFragment(task.fragment.activity ,
                            task.fragment,
                            task.fragment.getString(R.string.cancel_action),
                            attachment.accountId,
                            attachment.partId);

                } else {
                    // Display image from local storage
                    MailMessageViewFragment.openAttachment(task.fragment, 0, attachment.storageLocation,
                            attachment.mimeType);
                }
            } else {
                // Any other status opens the content URI and passes the status through unchanged.
                MailMessageViewFragment.openAttachment(task.fragment, attachment.status, attachment.contentUri,
                        attachment.mimeType);
            }
        }
    }

    final AddAttachedImageTask task;
}
