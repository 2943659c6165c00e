/*
 * Fills a local MessageRecord from each downloaded Message during a mailbox sync and attaches it
 * to the message for later stages. A message whose uid is in the pending map reloads its existing
 * row by id. Any other message gets a fresh record. In a sync that is not full, an unread message
 * newer than the last sync time turns on the tracker's enabled flag. Errors are logged rather than
 * thrown.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.HashMap;

final class DownloadedMessageStoreCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final HashMap pendingMessages;
	private final EmailContent.Account account;
	private final long accountKey;
	private final boolean fullSync;
	private final long lastSyncTime;
	private final NewMessageTracker syncState;

	DownloadedMessageStoreCallback(MessageOperator operator, HashMap pendingMessages, EmailContent.Account account, long accountKey, boolean fullSync, long lastSyncTime, NewMessageTracker syncState) {
		this.operator = operator;
		this.pendingMessages = pendingMessages;
		this.account = account;
		this.accountKey = accountKey;
		this.fullSync = fullSync;
		this.lastSyncTime = lastSyncTime;
		this.syncState = syncState;
	}

	@Override
	public boolean acceptMessage(Message message) {
		try {
			// pendingMessages is keyed by uid; a miss means the message has no local row yet.
			LocalMessageInfo mailboxRow = (LocalMessageInfo)this.pendingMessages.get(message.getUid());

			MessageRecord record = mailboxRow == null ? new MessageRecord() : MessageRecord.getById(mailboxRow.id);

			// Only the getById branch can yield null; a null record leaves the message without a
			// local record attached.
			if (record != null) {
				try {
					MessageConverter.fillMessageRecord(record, message, account.id, accountKey);
					message.setLocalMessage(record);

					// Example: partial sync, lastSyncTime 1000, record.timeStamp 1500, SEEN unset,
					// so enabled becomes true and stays true for the rest of the pass.
					if (!fullSync && lastSyncTime < record.timeStamp && !message.isSet(Flag.SEEN)) syncState.enabled |= true;
				} catch (MailException e) {
					if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "synchronizeMailboxGeneric - Error while copying downloaded message, MessagingException=[" + e.getMessage() + "]", e);
				}
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) DebugLog.warn("MessageOperator", "synchronizeMailboxGeneric - Error while storing downloaded message." + e.toString());
		}
		// Returning true even after a failure lets the caller move on to the next message.
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
