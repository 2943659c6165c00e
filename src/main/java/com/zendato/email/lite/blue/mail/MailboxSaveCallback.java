/*
 * Saves each downloaded message's attached record, copies it into the provider with state 1, then
 * runs the POP3 filter on it. A message the filter claims returns early. Any other message counts
 * as new mail when the copy's returned timestamp is after lastSyncTime, and a progress notice
 * follows. A message with no record is skipped.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentResolver;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class MailboxSaveCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final EmailContent.Account account;
	private final Mailbox mailbox;
	private final NewMessageTracker syncState;
	private final ContentResolver resolver;
	private final long accountId;
	private final long lastSyncTime;
	private final long mailboxId;
	private final long messageCount;

	MailboxSaveCallback(MessageOperator operator, EmailContent.Account account, Mailbox mailbox, NewMessageTracker syncState, ContentResolver resolver, long accountId, long lastSyncTime, long mailboxId, long messageCount) {
		this.operator = operator;
		this.account = account;
		this.mailbox = mailbox;
		this.syncState = syncState;
		this.resolver = resolver;
		this.accountId = accountId;
		this.lastSyncTime = lastSyncTime;
		this.mailboxId = mailboxId;
		this.messageCount = messageCount;
	}

	@Override
	public boolean acceptMessage(Message message) {
		MessageRecord record = message.getLocalMessage();
		if (record != null) {
			try {
				operator.saveContent(record);
				// The timestamp for the new-mail test comes from this call, not from
				// record.timeStamp.
				long timeStamp = operator.copyOneMessageToProvider(message, account, mailbox, record, 1);
				// A message copied to spam returns early, so it is neither counted as new nor reported as
				// stored.
				if (syncState.filterPop3Message(resolver,accountId, record, record.fromList)) return true;

				// No SEEN check is made here, so a read message is also added when it is newer.
				// Example: lastSyncTime 1000 and timeStamp 1000 does not add it.
				if (lastSyncTime < timeStamp) syncState.addNewMessage(record.id, timeStamp);

				if (operator.progressListener != null) {
					operator.progressListener.notifyLongPair(mailboxId, messageCount);
				}
			} catch (Exception e) {
				// One message's failure is logged, and the method still returns true so the next
				// message is handled.
				if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "synchronizeMailboxGeneric - Save SmallMessage, Exception=[" + e.getMessage() + "]", e);
			}
		}
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
