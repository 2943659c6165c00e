/*
 * Deletes one message as a BackgroundTask. doInBackground reloads the record and calls one of
 * three controller deletes, then onSuccess announces the deletion. It reads the fragment's
 * controller, account and displayMode, so the fragment must still hold them when the task runs.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.MessageRecord;

/**
 * Calls the controller's delete routines for one message.
 */
final class DeleteThreadMessageTask extends BackgroundTask {
	final MailMessageThreadListFragment fragment;
	
	private long messageId = -1L;
	private boolean deleteCompletely = false;

	@Override
	protected final Object doInBackground() {
		// Reloaded by id on the background thread, so a message already gone is skipped without a
		// controller call.
		MessageRecord message = MessageRecord.getById(messageId);
		if (message == null) {
			return null;
		}

		// With deleteCompletely true the message is passed to deleteMessageComplete; otherwise a POP3 account
		// keeps it on the server until its trash copy goes, others move it to the server's trash.
		if (deleteCompletely) {
			fragment.controller.deleteMessageComplete(message.accountKey, message.id);
		} else if (fragment.account.isPop3()) {
			// The POP3 path takes the whole account and record rather than ids.
			fragment.controller.deleteMessageWithPolicy(fragment.account, message);
		} else {
			fragment.controller.deleteMessage(message.accountKey, message.id);
		}

		// Returns null when the message no longer exists, which makes onSuccess do nothing.
		return message;
	}

	@Override
	protected final void onSuccess(Object result) {
		MessageRecord message = (MessageRecord) result;
		if (message == null) {
			return;
		}

		// Failure to announce the delete is only logged; the delete has already been done.
		try {
			// displayMode is read when onSuccess runs, not when the task was created.
			MailingController.notifyMessageDeleted(message.accountKey, message.mailboxKey, fragment.displayMode, message.id);
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
			    DebugLog.error("MailMessageThreadListFragment", "DispatchEditDeleteMessage.onSuccess - Exception=" + "[" + e.getMessage() + "]", e);
			}
		}
	}

	/**
	 * The context goes to BackgroundTask; deleteCompletely selects the first branch of
	 * doInBackground.
	 */
	public DeleteThreadMessageTask(MailMessageThreadListFragment fragment, TaskContext context, long messageId, boolean deleteCompletely) {
		super(context);
		this.fragment = fragment;
		this.messageId = messageId;
		this.deleteCompletely = deleteCompletely;
	}
}
