/*
 * During load-more, refreshes the MessageRecord already attached to each downloaded message with
 * the message's fields and attaches it again. A message with no attached record is skipped. Copy
 * errors and any other exception are logged, and every message is accepted so the pass continues.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class LoadMoreCopyCallback implements MessageFilterCallback {
	private final MessageOperator operator;
	private final EmailContent.Account account;
	private final long accountKey;

	LoadMoreCopyCallback(MessageOperator operator, EmailContent.Account account, long accountKey) {
		this.operator = operator;
		this.account = account;
		this.accountKey = accountKey;
	}

	@Override
	public boolean acceptMessage(Message message) {
		try {
			MessageRecord record = message.getLocalMessage();
			if (record != null) {
				try {
					// Only the record fill happens here; this callback makes no new-mail or
					// sync-time check.
					MessageConverter.fillMessageRecord(record, message, account.id, accountKey);
					message.setLocalMessage(record);
				} catch (MailException e) {
					if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "loadMoreMailboxGeneric - Error while copying downloaded message, MessagingException=[" + e.getMessage() + "]", e);
				}
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) DebugLog.warn("MessageOperator", "loadMoreMailboxGeneric - Error while storing downloaded message." + e.toString());
		}
		return true;
	}

	@Override
	public void onProgress(int current, int total) {
	}
}
