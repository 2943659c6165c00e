/*
 * Handles the message action menu. Items 1 and 2 open reply with a false or true flag, and item 0
 * prepares a forward. For a forward it walks the message's stored attachments: missing viewable
 * images start downloading at once, and other missing attachments go into pendingTasks. With no
 * attachments it forwards straight away; otherwise it asks through a dialog answered by
 * AttachmentDialogListener. That dialog and AttachmentLoadCallback then drain the queue built
 * here.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.TextView;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;

final class MessageActionListener2
implements MenuItemSelectListener {
    MessageActionListener2(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(com.zendato.email.lite.blue.view.MenuItem menuItem) {
        switch (menuItem.id) {
            case 0: {
                // Clearing first keeps attachments from an earlier forward attempt out of this
                // batch.
                this.fragment.pendingTasks.clear();
                EmailContent.Attachment[] attachmentArray = EmailContent.Attachment.restoreWithMessageId(this.fragment.message.id);
                int count = attachmentArray.length;
                for (int i = 0; i < count; ++i) {
                    EmailContent.Attachment attachment = attachmentArray[i];
                    // Without an attachment store nothing is downloaded or queued, and the toast
                    // below is shown.
                    if (this.fragment.attachmentStore != null) {
                        if (!this.fragment.attachmentStore.isAttachmentExist(attachment.contentUri)) {
                            // Missing viewable images download directly through
                            // AttachmentDownloadTask. They are not queued, so the forward does not
                            // wait for them.
                            if (MailMessageViewFragment.isViewableImage(attachment)) {
                                new AttachmentDownloadTask(this.fragment, this.fragment.loaderQueue, this.fragment.message.accountKey, this.fragment.message.mailboxKey, attachment.messageKey, attachment.id).execute(new Void[0]);
                                continue;
                            }
                            this.fragment.pendingTasks.add(attachment);
                            continue;
                        }
                        // Images already stored have their attachment view removed by id; other
                        // stored attachments are left as they are.
                        if (!MailMessageViewFragment.isViewableImage(attachment)) continue;
                        MailMessageViewFragment.removeAttachmentViewById(this.fragment, attachment.id);
                        continue;
                    }
                }
                // Only an empty attachment list forwards immediately without attachments.
                // Otherwise the dialog is shown even when nothing was queued.
                if (attachmentArray.length <= 0) {
                    MailMessageCompose.startForward(this.fragment.activity, this.fragment.message.accountKey, this.fragment.message.id, false);
                    this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                    break;
                }
                if (this.fragment.attachmentStore == null) {
                    Toast.makeText(this.fragment.activity, "Unmount sdcard", Toast.LENGTH_SHORT).show();
                }
                // A flagLoaded other than 1 means the body download is not complete;
                // MessageLoadListener.onDone sets it to 1. This case switches the question text
                // and the button flags, and relabels the third button.
                boolean notLoaded = this.fragment.message.flagLoaded != 1;
                int questionRes = R.string.message_compose_attachments_adding_question;
                long buttonFlags = 4278190335L;
                if (notLoaded) {
                    questionRes = R.string.message_compose_not_complete_download_attachments_adding_question;
                    buttonFlags = 4294967295L;
                }
                BoxDialog boxDialog = DialogFactory.messageDialogFromResource(this.fragment.activity, questionRes, buttonFlags, new AttachmentDialogListener(this));
                if (notLoaded) {
                    // The third button is relabelled only in the not-loaded case; a missing view
                    // is skipped.
                    TextView textView = (TextView)boxDialog.findViewById(R.id.dialog_button3);
                    if (textView != null) {
                        textView.setText(R.string.message_view_download_complete_message);
                    }
                }
                boxDialog.show();
                break;
            }
            case 1: {
                // Reply passes false here and item 2 passes true. Both slide the compose screen up
                // from the bottom.
                MailMessageCompose.startReply(this.fragment.activity, this.fragment.message.accountKey, this.fragment.message.id, false);
                this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
            }
            case 2: {
                MailMessageCompose.startReply(this.fragment.activity, this.fragment.message.accountKey, this.fragment.message.id, true);
                this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            }
        }
    }

    final MailMessageViewFragment fragment;
}
