/*
 * Command of type 9 that handles messages pushed for a folder. It reloads the account and mailbox,
 * syncs the pushed messages from the given remote folder, and wraps the work in start and end
 * notices. Any exception is logged and reported with a fixed I/O error string. The latch is
 * counted down in finally, so a thread waiting on it is released on every path.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.controller.Command;

import java.util.concurrent.CountDownLatch;

final class PushArrivedTask extends Command {
	private final MessageOperator operator;
	private final CountDownLatch latch;
	private final long accountId;
	private final long mailboxId;
	private final RemoteFolder folder;

	PushArrivedTask(MessageOperator operator, long taskId, CountDownLatch latch, long accountId, long mailboxId, RemoteFolder folder) {
		super(9, taskId);
		this.operator = operator;
		this.latch = latch;
		this.accountId = accountId;
		this.mailboxId = mailboxId;
		this.folder = folder;
	}

	@Override
	public void execute() {
		try {
			EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
			Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
			// This early return still passes through the finally, so countDown runs even when
			// nothing is synced.
			if(account == null || mailbox == null) return;

			if (operator.progressListener != null) {
				operator.progressListener.notifyIntTwoLongs(9, accountId, mailboxId);
			}

			operator.syncMailboxPushMessages(account, mailbox, folder);

			if (operator.progressListener != null) {
				operator.progressListener.notifyIntTwoLongsAlt(9, accountId, mailboxId);
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "onPushMessagesArrived - Exception=[" + e.getMessage() + "]", e);
			if (operator.progressListener != null) {
				// The exception's own message is not sent; the listener gets the setup-failed I/O
				// text.
				String errorMessage = operator.context.getString(R.string.account_setup_failed_ioerror);
				operator.progressListener.notifyIntTwoLongsText(9, accountId, mailboxId, errorMessage);
			}
		} finally {
			// The latch is counted down once per execute, whether the run succeeded, failed or
			// returned early.
			this.latch.countDown();
		}
	}
}
