/*
 * Sets one message's read state through the fragment's controller on a background task. Afterwards
 * it announces the change with the fragment's thread, mailbox and display mode.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

final class UnreadTask extends BackgroundTask {
	final MailMessageThreadListFragment fragment;
	
    private long messageId = -1L;
    private boolean read = false;

    @Override
    protected final Object doInBackground() {
        fragment.controller.setMessageRead(messageId, read);
        // No result is needed: onSuccess ignores it and always sends the notification.
        return null;
    }

    @Override
    protected final void onSuccess(Object result) {
		// Any exception from the notification is caught here and logged only when file logging is
		// enabled.
		try {
			MailingController.notifyReadChanged(fragment.threadId, fragment.mailboxId, fragment.displayMode, messageId, read);
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
			    DebugLog.error("MailMessageThreadListFragment", "DispatchEditUnReadMessage.onSuccess - Exception=" + "[" + e.getMessage() + "]", e);
			}
		}
    }

    public UnreadTask(MailMessageThreadListFragment fragment, TaskContext context, long messageId, boolean read) {
        super(context);
        this.fragment = fragment;
        this.messageId = messageId;
        this.read = read;
    }
}
