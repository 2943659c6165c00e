/*
 * Wraps a send of the account's pending outbox messages as a Command with type code 8; execute
 * forwards the stored account and mailbox id to MessageOperator.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.controller.Command;

/**
 * Sends the account's pending outbox messages; mailboxId is the sent mailbox.
 */
final class SendPendingMessagesTask extends Command {
	private final MessageOperator operator;
	private final EmailContent.Account account;
	private final long mailboxId;

	SendPendingMessagesTask(MessageOperator operator, long taskId, EmailContent.Account account, long mailboxId) {
		super(8, taskId);
		this.operator = operator;
		this.account = account;
		this.mailboxId = mailboxId;
	}

	@Override
	public void execute() {
		// The call is synchronous, so execute returns only after the operator's send finishes.
		operator.sendPendingMessagesSynchronous(account, mailboxId);
	}
}
