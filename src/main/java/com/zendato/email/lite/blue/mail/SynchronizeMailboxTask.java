/*
 * Command of type 1 that syncs one mailbox. It reloads the account and mailbox by id, skips
 * mailboxes of type 2, and runs synchronizeMailboxGeneric between start and end notices to the
 * progress listener. On failure it logs the error and sends the listener a text: the exception's
 * own message when it begins with "-ERR", otherwise a fixed I/O error string.
 */
package com.zendato.email.lite.blue.mail;

import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.controller.Command;

final class SynchronizeMailboxTask extends Command {
	private final MessageOperator operator;
	private final long accountId;
	private final long mailboxId;

	SynchronizeMailboxTask(MessageOperator operator, long taskId, long accountId, long mailboxId) {
		super(1, taskId);
		this.operator = operator;
		this.accountId = accountId;
		this.mailboxId = mailboxId;
	}

	@Override
	public void execute() {
		EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId );
		Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
		// A missing account or mailbox ends the task before any notice is sent.
		if(account == null || mailbox == null) return;

		if (DebugLog.logToFileEnabled) {
			new StringBuilder("putProcessSynchronizeMailbox - Run SynchronizeMailbox, accountId=[").append(accountId)
					.append("], mailboxType=[").append(mailbox.type).append("]");
			DebugLog.getPendingLogCount();
		}

		// Type 2 exits after the lookup and before the start notice, so the listener hears nothing
		// for it.
		if (mailbox.type == 2) {
			return;
		}

		if (operator.progressListener != null) {
			operator.progressListener.notifyIntTwoLongs(1, accountId, mailboxId);
		}

		try {
			// If this throws, the end notice below is skipped and the listener gets the error text
			// instead.
			operator.synchronizeMailboxGeneric(this, account, mailbox);

			if (operator.progressListener != null) {
				operator.progressListener.notifyIntTwoLongsAlt(1, accountId, mailboxId);
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator","putProcessSynchronizeMailbox - Exception=[" + e.getMessage() + "]", e);

			if (operator.progressListener != null) {
				String message = e.getMessage();
				// Example: "-ERR mailbox locked" is passed through unchanged, while null, empty or
				// "timeout" become the I/O error string.
				if (TextUtils.isEmpty(message) || !message.startsWith("-ERR")) {
					message = operator.context.getString(R.string.account_setup_failed_ioerror);
				}
				operator.progressListener.notifyIntTwoLongsText(1, this.accountId, mailboxId, message);
			}
		}
	}
}
