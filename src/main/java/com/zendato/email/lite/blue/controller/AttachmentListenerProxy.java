/*
 * Relays attachment events to the controller's attachmentDispatcher and keeps its mailboxIds
 * collection of in-progress attachment ids in step: start adds the id and error removes it, each
 * before posting. Progress posts nothing itself; it hands the stored attachment to an
 * AttachmentLoader on a new thread, which saves it and removes the id when done.
 */
package com.zendato.email.lite.blue.controller;

import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.theme.DebugLog;

	final class AttachmentListenerProxy implements AttachmentListener {
	final MailingController controller;

	AttachmentListenerProxy(MailingController controller) {
		this.controller = controller;
	}

	public final void onAttachStart(long accountId, long messageId, long attachmentId) {
        // The contains check keeps one entry per attachment if start is reported more than once.
        if (!controller.mailboxIds.contains(attachmentId)) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MailingController", "onAttachMessageStart - Attachment Put InTo Tracker, attachmentId=[" + attachmentId + "]");
            }
            controller.mailboxIds.add(attachmentId);
        }
        this.controller.attachmentDispatcher.postAttachStart(accountId, messageId, attachmentId);
    }

	public final void onAttachProgress(long accountId, long messageId, long attachmentId, int status) {
		Attachment localAttachment = Attachment.restoreAttachmentWithId(attachmentId);
		// When the account value is the invalid one or no attachment is restored, no loader starts
		// and the id stays in mailboxIds.
		if (accountId != MailingController.invalidAccountId && localAttachment != null) {
			
			AttachmentLoader localAttachmentLoader = 
				new AttachmentLoader(this, attachmentId, accountId, messageId, localAttachment, status);
			
			new Thread(localAttachmentLoader).start();
		}
	}

	public final void onAttachFinished(long accountId, long messageId, long attachmentId, long totalBytes, long bytesDownloaded) {
		// Finished events pass straight through and leave mailboxIds unchanged.
		controller.attachmentDispatcher.postAttachFinished(accountId, messageId, attachmentId, totalBytes, bytesDownloaded);
	}

	public final void onAttachError(long accountId, long messageId, long attachmentId, String errMsg) {
        if (this.controller.mailboxIds.contains(attachmentId)) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MailingController",
                    "onAttachMessageError - Attachment Error, remove Attachment Tracker=[" + attachmentId + "]");
            }

            controller.mailboxIds.remove(attachmentId);
        }

		this.controller.attachmentDispatcher.postAttachError(accountId, messageId, attachmentId, errMsg);
	}
}
