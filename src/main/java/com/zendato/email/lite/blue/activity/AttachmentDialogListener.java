/*
 * Handles the buttons of the forward-with-attachments question that MessageActionListener2 shows.
 * The positive button either starts fetching the next queued attachment behind a progress dialog
 * or, when pendingTasks is empty, forwards with attachments. The negative button forwards without
 * attachments, and the neutral button requests a sync of the message. AttachmentLoadCallback
 * drains the rest of the queue and forwards once it is empty and the progress dialog is still
 * showing.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class AttachmentDialogListener
implements OnDialogButtonListener {
    AttachmentDialogListener(MessageActionListener2 messageActionListener2) {
        this.actionListener = messageActionListener2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Button values follow DialogInterface: -1 positive, -2 negative, -3 neutral. Any other
        // value only dismisses.
        switch (which) {
            default: {
                break;
            }
            case -1: {
                // Only one attachment is polled here. The rest start one at a time from
                // AttachmentLoadCallback.onAttachProgress, which reuses the mode chosen below.
                if (!this.actionListener.fragment.pendingTasks.isEmpty()) {
                    EmailContent.Attachment attachment = (EmailContent.Attachment)this.actionListener.fragment.pendingTasks.poll();
                    // The last argument is a download mode picked by the Wi-Fi-only preference: 8
                    // when it is set, 6 otherwise.
                    if (this.actionListener.fragment.preferences.isWifiOnly()) {
                        this.actionListener.fragment.downloadTracker.loadAttachment(this.actionListener.fragment.message.accountKey, this.actionListener.fragment.message.mailboxKey, attachment.messageKey, attachment.id, 8);
                    } else {
                        this.actionListener.fragment.downloadTracker.loadAttachment(this.actionListener.fragment.message.accountKey, this.actionListener.fragment.message.mailboxKey, attachment.messageKey, attachment.id, 6);
                    }
                    // The dialog is stored on the fragment so the load callbacks can cancel it.
                    // Its button listener empties the queue, which stops further fetches.
                    this.actionListener.fragment.dialog = DialogFactory.progressDialog(this.actionListener.fragment.activity, new ClearAttachmentsDialogListener(this));
                    TextView textView = (TextView)this.actionListener.fragment.dialog.findViewById(R.id.text_progress_message);
                    textView.setText(R.string.message_view_fetching_attachment_toast);
                    this.actionListener.fragment.dialog.show();
                    break;
                }
                // With nothing queued there is nothing to fetch, so forwarding with attachments
                // (true) starts directly.
                MailMessageCompose.startForward(this.actionListener.fragment.activity, this.actionListener.fragment.message.accountKey, this.actionListener.fragment.message.id, true);
                this.actionListener.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
            }
            case -3: {
                // A sync is requested only when a message is loaded.
                if (this.actionListener.fragment.message == null) break;
                MailMessageViewFragment.requestMessageSync(this.actionListener.fragment, this.actionListener.fragment.message);
                break;
            }
            case -2: {
                // The negative button forwards without attachments (false).
                MailMessageCompose.startForward(this.actionListener.fragment.activity, this.actionListener.fragment.message.accountKey, this.actionListener.fragment.message.id, false);
                this.actionListener.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            }
        }
        dialogInterface.dismiss();
    }

    final MessageActionListener2 actionListener;
}
