/*
 * Runnable, run on its own thread, that stores a downloaded attachment when its account is
 * available and reports a MailException as an attachment error.
 */
package com.zendato.email.lite.blue.controller;

import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;

	final class AttachmentLoader implements Runnable {
	final AttachmentListenerProxy owner;
	private final long attachmentId;
	private final long accountId;
	private final long messageId;
	private final Attachment attachment;
	private final int flags;

	AttachmentLoader(AttachmentListenerProxy owner, long attachmentId, long accountId, long messageId, Attachment attachment, int flags) {
		this.owner = owner;
		this.attachmentId = attachmentId;
		this.accountId = accountId;
		this.messageId = messageId;
		this.attachment = attachment;
		this.flags = flags;
	}

	public final void run() {
		try {
			Account localAccount = Account.restoreAccountWithId(this.accountId);
			boolean isUnavailable = localAccount.isUnavailable();

			// An unavailable account skips the save and posts no error, but the id is still
			// removed below.
			if (!isUnavailable) {
				MailingController.saveAttachmentDownloaded(owner.controller, this.accountId, this.messageId, this.attachment, this.flags);
			}
		} catch (MailException localMailException) {
			owner.controller.attachmentDispatcher.postAttachError(this.accountId, this.messageId, this.attachmentId,
				localMailException.getMessage());
		} finally {
			// Runs on every exit, including exceptions other than MailException, so the id leaves
			// the controller's in-progress set once this loader ends.
			owner.controller.mailboxIds.remove(this.attachmentId);
		}
	}
}
