/*
 * Sets one message's read flag through the controller in the background, then broadcasts the
 * change with the fragment's account, mailbox and mailbox type.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

final class SetReadTask extends BackgroundTask {
	final MailMessageQueryListFragment fragment;
    /**
     * Both fields are set once by the constructor; the -1 and false defaults are replaced before
     * the task runs.
     */
    private long messageId = -1;
    private boolean read = false; 
        
    @Override
    protected final Object doInBackground() {
        fragment.controller.setMessageRead(messageId, read);
        // onSuccess ignores the result and runs whatever the controller did.
        return null;
    }
    
    @Override
    protected final void onSuccess(Object result) {
        try {
        	// A broadcast failure is caught so it cannot escape onSuccess, and it is logged only
        	// when file logging is enabled.
        	MailingController.notifyReadChanged(fragment.accountId, fragment.mailboxId, fragment.mailboxType, messageId, read);
		} catch(Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailMessageQueryListFragment", "DispatchEditUnReadMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
			}
		}
    }    
    
    public SetReadTask(final MailMessageQueryListFragment fragment, TaskContext context, long messageId, boolean read) {
        super(context);
        this.fragment = fragment;
        this.messageId = messageId;
        this.read = read;
    }
}
