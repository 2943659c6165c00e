/*
 * Splits messages in a load-more pass by time. A message newer than cutoffTime only has its uid
 * queued in pendingUids for later handling. Older ones are saved and copied into the provider at
 * once, followed by a progress notice with mailboxId and messageCount. The state passed to the
 * copy depends on the message size.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.ArrayList;

final class LoadMoreCollectCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final long cutoffTime;
	private final ArrayList pendingUids;
	private final EmailContent.Account account;
	private final Mailbox mailbox;
	private final long mailboxId;
	private final long messageCount;

	LoadMoreCollectCallback(MessageOperator operator, long cutoffTime, ArrayList pendingUids, EmailContent.Account account, Mailbox mailbox, long mailboxId, long messageCount) {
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
		// The comparison is strict, so a message stamped exactly at cutoffTime is stored now
		// rather than queued.
		if (cutoffTime < MessageOperator.getTimeStamp(message)) {
			pendingUids.add(message.getUid());
			return true;
		}

		try {
			// Example: getSize() 200000 gives 2, and 128000 gives 1, since the test is strictly
			// greater than 128000.
			int state = message.getSize() > 128000 ? 2 : 1;

			MessageRecord record = message.getLocalMessage();
			operator.saveContent(record);
			operator.copyOneMessageToProvider(message, account, mailbox, state);

			if (operator.progressListener != null) {
				operator.progressListener.notifyLongPair(mailboxId, messageCount);
			}
		} catch (Exception e) {
			// A failure on one message is logged, and returning true keeps the pass going.
			if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "loadMoreMailboxGeneric - Error while storing downloaded message", e);
		}
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
