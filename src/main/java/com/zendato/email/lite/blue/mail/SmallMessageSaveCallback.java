/*
 * Saves each message's attached record and copies it into the provider through
 * copyMessageToProviderAsRead with state 1. No filtering or new-mail tracking is done. A progress
 * notice follows each copy. A message with no record is skipped, and errors are logged without
 * stopping the pass.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class SmallMessageSaveCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final EmailContent.Account account;
	private final Mailbox mailbox;
	private final long accountId;
	private final long mailboxId;

	SmallMessageSaveCallback(MessageOperator operator, EmailContent.Account account, Mailbox mailbox, long accountId, long mailboxId) {
		this.operator = operator;
		this.account = account;
		this.mailbox = mailbox;
		this.accountId = accountId;
		this.mailboxId = mailboxId;
	}

	@Override
	public boolean acceptMessage(Message message) {
		MessageRecord record = message.getLocalMessage();
		if (record != null) {
			try {
				operator.saveContent(record);
				// This copy goes through the as-read variant, whereas the other save callbacks use
				// copyOneMessageToProvider.
				operator.copyMessageToProviderAsRead(message, account, mailbox, 1);

				if (operator.progressListener != null) {
					// The pair sent here is accountId and mailboxId, whereas the other save
					// callbacks send mailboxId and messageCount.
					operator.progressListener.notifyLongPair(accountId, mailboxId);
				}
			} catch (Exception e) {
				if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "synchronizeMailboxGeneric - Save SmallMessage, Exception=[" + e.getMessage() + "]", e);
			}
		}
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
