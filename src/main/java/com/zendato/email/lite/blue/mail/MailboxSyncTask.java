/*
 * Command of type 3 that runs processListFolders for one mailbox id between a start notice and a
 * finish notice. The finish notice carries whether new messages were found. Any exception sets
 * state to 2 and sends the exception text instead of the finish notice.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.controller.Command;

final class MailboxSyncTask extends Command {
	private final MessageOperator operator;
	private final long mailboxId;

	MailboxSyncTask(MessageOperator operator, long taskId, long mailboxId) {
		super(3, taskId);
		this.operator = operator;
		this.mailboxId = mailboxId;
	}

	@Override
	public void execute() {
		if (operator.syncCallback != null) {
			operator.syncCallback.notifyIntLong(3, mailboxId);
		}

		try {
			// If this throws, the notifyIntLongFlag call below is skipped and only the error text
			// is sent.
			boolean isNewMessages = operator.processListFolders(this, mailboxId);

			if (operator.syncCallback != null) {
				operator.syncCallback.notifyIntLongFlag(3, mailboxId,isNewMessages);
			}
		} catch (Exception e) {
			state = 2;

			if (operator.syncCallback != null) {
				operator.syncCallback.notifyIntLongText(3, mailboxId, e.getMessage());
			}

			if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "Exception=[" + e + "]", e);
		}
	}
}
