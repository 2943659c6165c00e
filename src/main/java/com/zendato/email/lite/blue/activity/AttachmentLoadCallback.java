/*
 * Applies attachment download events to the fragment's attachment rows and its pending download
 * queue. Each event finds its row by attachment id and skips row work when no row matches. The
 * handler in onAttachProgress, logged as the finish event, also advances pendingTasks one
 * attachment at a time. Once the queue is empty while the fetch dialog is up, it closes the dialog
 * and opens forward with attachments. An error empties the queue and cancels that dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;
import android.text.TextUtils;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.AttachmentListener;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

final class AttachmentLoadCallback
implements AttachmentListener {
    AttachmentLoadCallback(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAttachFinished(long accountId, long messageId, long attachmentId, long progress, long total) {
        AttachmentRowHolder attachmentRow = MailMessageViewFragment.findAttachmentInfo(this.fragment, attachmentId);
        if (attachmentRow == null) return;
        // Rows already marked downloaded ignore late progress updates.
        if (attachmentRow.downloaded) return;
        // Marking the row non-downloadable stops a tap in AttachmentClickListener2 from starting a
        // second download of it.
        attachmentRow.downloadable = false;
        attachmentRow.updateProgress(progress);
    }

    @Override
    public final void onAttachStart(long accountId, long messageId, long attachmentId) {
        AttachmentRowHolder attachmentRow = MailMessageViewFragment.findAttachmentInfo(this.fragment, attachmentId);
        if (attachmentRow == null) return;
        // A start event resets the row's shown progress to zero.
        attachmentRow.updateProgress(0L);
    }

    @Override
    public final void onAttachProgress(long accountId, long messageId, long attachmentId, int downloadMode) {
        AttachmentRowHolder attachmentRow;
        String contentUri;
        EmailContent.Attachment attachment;
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MailMessageViewFragment", "onAttachMessageFinish - Event Finish, messageId=[" + messageId + "], attachmentId=[" + attachmentId + "]");
        }
        // Queue advancement runs before the row lookup, so it continues even when this attachment
        // has no row. The next download reuses the incoming downloadMode.
        if (!this.fragment.pendingTasks.isEmpty()) {
            attachment = (EmailContent.Attachment)this.fragment.pendingTasks.poll();
            if (attachment != null) {
                this.fragment.downloadTracker.loadAttachment(this.fragment.message.accountKey, this.fragment.message.mailboxKey, attachment.messageKey, attachment.id, downloadMode);
            }
        } else if (this.fragment.dialog != null && this.fragment.dialog.isShowing()) {
            this.fragment.dialog.cancel();
            MailMessageCompose.startForward(this.fragment.activity, this.fragment.message.accountKey, this.fragment.message.id, true);
            this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
        }
        attachmentRow = MailMessageViewFragment.findAttachmentInfo(this.fragment, attachmentId);
        if (attachmentRow == null) return;
        // Viewable attachments are drawn inline and return here, before setInProgress(false)
        // below.
        if (MailMessageViewFragment.isViewableAttachment(attachmentRow)) {
            MailMessageViewFragment.loadAttachmentImageFor(this.fragment, attachmentRow);
            return;
        }
        contentUri = this.fragment.providerInstance.getAttachmentUri(attachmentId);
        // An empty URI leaves the row not downloaded, but still clears its in-progress state at
        // the end.
        if (!TextUtils.isEmpty(contentUri)) {
            attachmentRow.downloaded = true;
            attachmentRow.status = this.fragment.attachmentStore.getUriType(contentUri);
            attachmentRow.contentUri = contentUri;
            // For image MIME types the generic row is swapped for an inline image. Failures are
            // only logged, so the row still leaves the in-progress state.
            if (MimeUtility.mimeTypeMatches(attachmentRow.mimeType, InoMail.imageMimeTypes)) {
                try {
                    MailMessageViewFragment.removeAttachmentView(this.fragment, attachmentRow);
                    MailMessageViewFragment.loadAttachmentImageFor(this.fragment, attachmentRow);
                }
                catch (Exception exception) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.error("MailMessageViewFragment", "onAttachMessageFinish - Exception = " + exception.getMessage(), exception);
                    }
                }
            }
        }
        attachmentRow.setInProgress(false);
    }

    @Override
    public final void onAttachError(long accountId, long messageId, long attachmentId, String errorMessage) {
        AttachmentRowHolder attachmentRow;
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("MailMessageViewFragment", "onAttachMessageFinish - Event Error, messageId=[" + messageId + "], attachmentId=[" + attachmentId + "], errMessage=[" + errorMessage + "]");
        }
        // An error abandons the whole queued batch, not just the failing attachment.
        this.fragment.pendingTasks.clear();
        if (this.fragment.dialog != null && this.fragment.dialog.isShowing()) {
            this.fragment.dialog.cancel();
        }
        if ((attachmentRow = MailMessageViewFragment.findAttachmentInfo(this.fragment, attachmentId)) == null) return;
        attachmentRow.downloaded = false;
        // Making the row downloadable again lets a later tap retry the download.
        attachmentRow.downloadable = true;
        attachmentRow.setInProgress(false);
        MessageViewHandler messageViewHandler = this.fragment.handler;
        String fileName = attachmentRow.fileName;
        // Handler message 4 carries the failed attachment's file name to the fragment's handler.
        Message message = Message.obtain(messageViewHandler, 4);
        message.obj = fileName;
        messageViewHandler.sendMessage(message);
    }

    final MailMessageViewFragment fragment;
}
