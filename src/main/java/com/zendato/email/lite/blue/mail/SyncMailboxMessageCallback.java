/*
 * Mailbox-sync form of the pushed-message store step. For each message with an attached record, it
 * saves content, copies it into the provider with state 1 and runs filterMessage. A filtered
 * message stops there. Any other message may be added to the tracker as new mail and then triggers
 * a progress notice whose form depends on whether the tracker reports progress. The tracker and
 * counts are fixed for the life of the callback, so every message in a pass updates the same
 * tracker.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentResolver;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class SyncMailboxMessageCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final EmailContent.Account account;
	private final Mailbox mailbox;
	private final NewMessageTracker syncState;
	private final ContentResolver resolver;
	private final long accountId;
	private final long lastSyncTime;
	private final long mailboxId;
	private final long messageCount;
	private final int priority;

	SyncMailboxMessageCallback(MessageOperator operator, EmailContent.Account account, Mailbox mailbox, NewMessageTracker syncState, ContentResolver resolver, long accountId, long lastSyncTime, long mailboxId, long messageCount, int priority) {
		this.operator = operator;
		this.account = account;
		this.mailbox = mailbox;
		this.syncState = syncState;
		this.resolver = resolver;
		this.accountId = accountId;
		this.lastSyncTime = lastSyncTime;
		this.mailboxId = mailboxId;
		this.messageCount = messageCount;
		this.priority = priority;
	}

	@Override
	public boolean acceptMessage(Message message) {
		MessageRecord record = message.getLocalMessage();
		if (record != null) {
			try {
				// Content is saved before the provider copy. If saveContent throws, the copy,
				// filter and notice are all skipped for this message.
				operator.saveContent(record);
				operator.copyOneMessageToProvider(message, account, mailbox, 1);
				// The filter runs after the copy. When it returns true, the copy has already been
				// made, and only the new-mail count and progress notice are skipped.
				if (syncState.filterMessage(resolver, accountId, record, record.fromList)) return true;

				// Only unread messages newer than the last sync are counted as new mail.
				if (!message.isSet(Flag.SEEN) && lastSyncTime < record.timeStamp) syncState.addNewMessage(record.id, record.timeStamp);

				if (operator.progressListener != null) {
					// When progress is reported, the listener gets the advanced count and newMessageCount;
					// getFetchedCount() runs once per stored message.
					if (syncState.reportsProgress()) {
						// Example: the tracker reports progress with newMessageCount 10. The first
						// and second stored messages each call getFetchedCount once, so the counts
						// sent advance one message at a time.
						operator.progressListener.notifyTwoLongsThreeInts(mailboxId, messageCount, priority, syncState.getFetchedCount(), syncState.newMessageCount);
					} else {
						operator.progressListener.notifyLongPair(mailboxId, messageCount);
					}
				}
			} catch (Exception e) {
				if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "synchronizeMailboxGeneric - Save SmallMessage, Exception=[" + e.getMessage() + "]", e);
			}
		}
		// Returning true for every message, including failed and filtered ones, keeps the caller
		// iterating.
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
