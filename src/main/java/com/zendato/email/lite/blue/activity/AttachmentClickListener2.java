/*
 * Reacts to taps on an attachment row. Downloaded rows open in the image viewer, and downloadable
 * rows start a background download. Other rows show an error dialog only when they exceed the size
 * limit.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.DialogFactory;

final class AttachmentClickListener2
implements View.OnClickListener {
    AttachmentClickListener2(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AttachmentRowHolder attachmentRow = (AttachmentRowHolder)view.getTag();
        // Views without an AttachmentRowHolder tag are ignored.
        if (attachmentRow == null) return;
        if (!attachmentRow.downloaded) {
            if (!attachmentRow.downloadable) {
                // 128 MB
                if (attachmentRow.sizeBytes <= 134217728L) return;
                // Only non-downloadable rows above the limit reach this dialog. For example, a 200
                // MB row lands here, while a 100 MB row already returned silently.
                DialogFactory.messageDialogFromResource(this.fragment.activity, R.string.status_attachment_bigsize_error, 4278190080L, null).show();
                return;
            }
            // Cleared before the task starts, so a second tap during the transfer goes to the size
            // check instead of starting another download.
            attachmentRow.downloadable = false;
            attachmentRow.setInProgress(true);
            new AttachmentDownloadTask(this.fragment, this.fragment.loaderQueue, this.fragment.message.accountKey, this.fragment.message.mailboxKey, this.fragment.message.id, attachmentRow.partId).execute(new Void[0]);
            return;
        }
        // Downloaded rows open in MailImageViewActivity, keyed by the row's account id and part
        // id.
        MailImageViewActivity.launch(this.fragment.activity, this.fragment.getString(R.string.cancel_action), attachmentRow.accountId, attachmentRow.partId);
    }

    final MailMessageViewFragment fragment;
}
