/*
 * Button listener of the attachment fetch progress dialog. Any button empties the fragment's
 * pending attachment queue, so AttachmentLoadCallback starts no further queued downloads, and then
 * it dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ClearAttachmentsDialogListener
implements OnDialogButtonListener {
    ClearAttachmentsDialogListener(AttachmentDialogListener attachmentDialogListener) {
        this.parentListener = attachmentDialogListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.parentListener.actionListener.fragment.pendingTasks.clear();
        dialogInterface.dismiss();
    }

    final AttachmentDialogListener parentListener;
}
