/*
 * Command of type 6 that empties a trash mailbox. It reloads the account and mailbox by id and
 * acts only when the mailbox type is 4. It then flags every message in the remote folder deleted,
 * expunges the folder and resyncs the local mailbox through synchronizeMailboxGeneric, between
 * start and end notices to the progress listener. A MailException sets state to 2 and sends a text
 * through syncCallback. Any other exception goes to the progress listener with its own message.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.controller.Command;

final class EmptyTrashTask extends Command {
	private final MessageOperator operator;
	private final long accountId;
	private final long mailboxId;

	EmptyTrashTask(MessageOperator operator, long taskId, long accountId, long mailboxId) {
		super(6, taskId);
		this.operator = operator;
		this.accountId = accountId;
		this.mailboxId = mailboxId;
	}

	@Override
	public void execute() {
		EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
		Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
		// A missing account or mailbox ends the task silently, before any listener is notified.
		if(account == null || mailbox == null) return;

		// Mailboxes of any other type fall through with nothing done and no notice sent.
		if (mailbox.type == 4){
			if (DebugLog.logToFileEnabled) {
				new StringBuilder("dispatchEmptyTrash - Run empthTrash, accountId=[").append(accountId)
						.append("], mailboxType=[").append(mailbox.type).append("]");
				DebugLog.getPendingLogCount();
			}

			if (operator.progressListener != null) {
				operator.progressListener.notifyIntTwoLongs(6, accountId, mailboxId);
			}

			try {
				RemoteStore store = RemoteStore.getInstance(operator.context, account, null);
				RemoteFolder remoteFolder = store.getFolder(mailbox.serverId);
				// When the remote folder is absent, the flag and expunge steps are skipped, but
				// the local resync below still runs.
				if (remoteFolder.exists()) {
					try {
						remoteFolder.open(FolderMode.READ_WRITE);
						remoteFolder.setFlags(new Flag[] { Flag.DELETED });
						remoteFolder.expunge();
					} finally {
						// The finally closes the folder even if setFlags or expunge throws, and
						// the isOpen check avoids closing a folder that never opened.
						if (remoteFolder.isOpen()) {
							remoteFolder.close(false);
						}
					}
				}

				// The resync runs after the expunge, so local rows are rebuilt against the emptied
				// server folder.
				operator.synchronizeMailboxGeneric(this, account, mailbox);

				if (operator.progressListener != null) {
					operator.progressListener.notifyIntTwoLongsAlt(6, accountId, mailboxId);
				}
			} catch (MailException e) {
				// On this path no end notice goes to the progress listener; only syncCallback
				// hears of the failure.
				state = 2;

				if (operator.syncCallback != null) {
					String errorMessage = operator.context.getString(R.string.status_network_error);
					// Error code 12 replaces the generic network-error text with the
					// empty-trash-failed text.
					if (e.getErrorCode() == 12){
						errorMessage = operator.context.getString(R.string.folder_list_empty_trash_failed);
					}
					operator.syncCallback.notifyIntLongText(6, accountId, errorMessage);
				}

				if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "MessagingException=[" + e + "]", e);
			} catch (Exception e) {
				// The generic catch leaves state unchanged and reports through progressListener
				// instead of syncCallback.
				if (DebugLog.logToFileEnabled) DebugLog.error("MessageOperator", "putProcessSynchronizeMailbox - Exception=[" + e.getMessage() + "]", e);

				if (operator.progressListener != null) {
					operator.progressListener.notifyIntTwoLongsText(6, accountId, mailboxId, e.getMessage());
				}
			}
		}
	}
}
