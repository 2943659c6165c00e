/*
 * Builds the local record for each pushed message. When pendingMessages holds its uid, the stored
 * row is reloaded; otherwise a new record is created. The record is filled from the downloaded
 * message and attached to it. An unread message newer than lastSyncTime sets the tracker's enabled
 * flag, with no full-sync exclusion. Errors are logged and every message is accepted.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.HashMap;

final class PushCopyCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final HashMap pendingMessages;
	private final EmailContent.Account account;
	private final long accountKey;
	private final long lastSyncTime;
	private final NewMessageTracker syncState;

	PushCopyCallback(MessageOperator operator, HashMap pendingMessages, EmailContent.Account account, long accountKey, long lastSyncTime, NewMessageTracker syncState) {
		this.operator = operator;
		this.pendingMessages = pendingMessages;
		this.account = account;
		this.accountKey = accountKey;
		this.lastSyncTime = lastSyncTime;
		this.syncState = syncState;
	}

	@Override
	public boolean acceptMessage(Message message) {
		try {
			// Keys are uids; a hit supplies the local row id to load.
			LocalMessageInfo mailboxRow = (LocalMessageInfo)pendingMessages.get(message.getUid());

			MessageRecord record = mailboxRow == null ? new MessageRecord() : MessageRecord.getById(mailboxRow.id);

			// A lookup by id that finds nothing leaves record null, and the message gets no local
			// record.
			if (record != null) {
				try {
					MessageConverter.fillMessageRecord(record, message, account.id, accountKey);
					message.setLocalMessage(record);

					// Example: lastSyncTime 2000, timeStamp 2500, SEEN unset sets enabled;
					// timeStamp 2000 leaves it as it was.
					if (lastSyncTime < record.timeStamp && !message.isSet(Flag.SEEN)) syncState.enabled |= true;
				} catch (MailException e) {
					if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "syncMailboxPushMessages - Error while copying downloaded message, MessagingException=[" + e.getMessage() + "]", e);
				}

			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) DebugLog.warn("MessageOperator", "syncMailboxPushMessages - Error while storing downloaded message." + e.toString());
		}
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
