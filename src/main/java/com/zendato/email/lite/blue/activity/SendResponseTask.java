/*
 * Off the UI thread, builds a response message through the calendar event activity and sends it
 * through the activity's mail manager for the activity's account. The result is TRUE only when a
 * message was built and sent without an exception; onSuccess ignores the result.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

final class SendResponseTask extends BackgroundTask {

	final MailCalendarEventViewActivity activity;
	private final EmailAddress account;
	private final int mailboxId;

	@Override
	protected final Object doInBackground() {
		return sendResponse();
	}

	@Override
	protected final void onSuccess(Object value) {
	}

	public SendResponseTask(MailCalendarEventViewActivity calendareventviewactivity,
			TaskContext taskcontext, EmailAddress emailaddress, int i) {
		super(taskcontext);
		activity = calendareventviewactivity;
		account = emailaddress;
		mailboxId = i;
	}

	private Boolean sendResponse() {
		boolean flag;

		try {
			// A null message from createResponseMessage means nothing is sent and the result is
			// FALSE. Any exception is logged and also gives FALSE.
			MessageRecord message = activity.createResponseMessage(activity.getApplicationContext(), account, mailboxId);
			if (message != null) {
				activity.mailManager.sendMessage(message, activity.accountId);
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
			DebugLog.error("MailImageViewActivity", "SendResponseTask - Excepiton=" + e.getMessage(), e);
		}

		return Boolean.valueOf(flag);
	}
}
