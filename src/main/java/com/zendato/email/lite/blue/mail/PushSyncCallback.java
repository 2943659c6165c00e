/*
 * Stores each pushed message that has an attached record: it saves its content, copies it into the
 * provider with state 1, then passes it through filterMessage. An unfiltered message that is
 * unread and newer than lastSyncTime is added to the tracker as new. A progress notice follows in
 * one of two forms. When the tracker reports progress, it carries priority, the fetched count and
 * newMessageCount; otherwise it carries only mailboxId and messageCount.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentResolver;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class PushSyncCallback implements MessageFilterCallback {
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

	PushSyncCallback(MessageOperator operator, EmailContent.Account account, Mailbox mailbox, NewMessageTracker syncState, ContentResolver resolver, long accountId, long lastSyncTime, long mailboxId, long messageCount, int priority) {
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
				// If saveContent throws, the copy, filter, new-mail test and progress notice are
				// all skipped for this message.
				operator.saveContent(record);
				operator.copyOneMessageToProvider(message, account, mailbox, 1);
				// Spam hits return after the copy, so they are neither counted as new nor reported.
				if (syncState.filterMessage(resolver, accountId, record, record.fromList)) return true;

				// Both tests must pass. Example: lastSyncTime 1000 with timeStamp 1000, or any
				// SEEN message, is stored but not counted as new.
				if (!message.isSet(Flag.SEEN) && lastSyncTime < record.timeStamp) {
					syncState.addNewMessage(record.id, record.timeStamp);
				}
				if (operator.progressListener != null) {
					// getFetchedCount() is called once per reported message, so progress counts up towards
					// newMessageCount.
					if (syncState.reportsProgress()) {
						operator.progressListener.notifyTwoLongsThreeInts(mailboxId, messageCount, priority, syncState.getFetchedCount(), syncState.newMessageCount);
					} else {
						// The short form goes out when the tracker does not report progress.
						operator.progressListener.notifyLongPair(mailboxId, messageCount);
					}
				}
			} catch (Exception e) {
				// One message's failure is logged, and the return below keeps the pass going.
				if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "syncMailboxPushMessages - Save SmallMessage, Exception=[" + e.getMessage() + "]", e);
			}
		}
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
