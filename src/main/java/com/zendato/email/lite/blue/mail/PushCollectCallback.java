/*
 * Push-sync counterpart of the load-more collector. A message stamped after cutoffTime only has
 * its uid queued in pendingUids. An older message with an attached record is saved and copied into
 * the provider with state 1, followed by a progress notice. No size test is made, and every
 * message is accepted.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.ArrayList;

final class PushCollectCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final long cutoffTime;
	private final ArrayList pendingUids;
	private final EmailContent.Account account;
	private final Mailbox mailbox;
	private final long mailboxId;
	private final long messageCount;

	PushCollectCallback(MessageOperator operator, long cutoffTime, ArrayList pendingUids, EmailContent.Account account, Mailbox mailbox, long mailboxId, long messageCount) {
		this.operator = operator;
		this.cutoffTime = cutoffTime;
		this.pendingUids = pendingUids;
		this.account = account;
		this.mailbox = mailbox;
		this.mailboxId = mailboxId;
		this.messageCount = messageCount;
	}

	@Override
	public boolean acceptMessage(Message message) {
		// Example: cutoffTime 5000 and timestamp 5000 falls through to immediate storage; 5001 is
		// queued.
		if (cutoffTime < MessageOperator.getTimeStamp(message)) {
			pendingUids.add(message.getUid());
			return true;
		}

		// A message stamped at or before cutoffTime without an attached record is neither queued
		// nor stored.
		MessageRecord record = message.getLocalMessage();
		if (record != null) {
			try {
				operator.saveContent(record);
				operator.copyOneMessageToProvider(message, account, mailbox, 1);

				if (operator.progressListener != null) {
					operator.progressListener.notifyLongPair(mailboxId, messageCount);
				}
			} catch (Exception e) {
				// Errors are logged per message, and the pass continues through the return below.
				if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "syncMailboxPushMessages - Save SmallMessage, Exception=[" + e.getMessage() + "]", e);
			}
		}

		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
