/*
 * Background task that deletes the messages selected in a thread list unless a sync is running,
 * then reports the removal. doInBackground picks one of three controller calls and returns whether
 * one ran. onSuccess turns a true result into a removal notice for the fragment's thread, mailbox
 * and display mode.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

/**
 * Deletes every message in selectedMap in one call, choosing the routine by the complete flag and
 * account policy.
 */
final class ThreadDeleteMessagesTask extends BackgroundTask {
    final MailMessageThreadListFragment fragment;
    
	/**
	 * Set once by the constructor; true sends the selection to the thread-wide complete delete
	 * instead of the normal or POP3 routine.
	 */
	private boolean complete = false;

    @Override
    protected final Object doInBackground() {
		if (fragment.controller.isSyncRunning()) {
			// Nothing is deleted while syncing; false then stops the push in onSuccess.
			return false;
		} else {
			if (complete) {
				// Each call gets a snapshot of the selected ids rather than the live key set.
				fragment.controller.deleteMessagesComplete(fragment.threadId, new ArrayList<Long>(fragment.selectedMap.keySet()));
			} else if (fragment.account.isPop3()) {
				// POP3 accounts go through the account-level call, which takes the account rather
				// than the thread id.
				fragment.controller.deleteMessagesWithPolicy(fragment.account, new ArrayList<Long>(fragment.selectedMap.keySet()));
			} else {
				fragment.controller.deleteMessages(fragment.threadId, new ArrayList<Long>(fragment.selectedMap.keySet()));
			}
			// True here means a controller call was made; the result of that call is not checked.
			return true;
		}
    }
    
    @Override
    protected final void onSuccess(Object result) {
    	// Unboxing throws on a null result, and that exception is caught below.
    	Boolean success = (Boolean) result;
		try {
			if (success) {
				MailingController.notifyMessagesRemoved(fragment.threadId, fragment.mailboxId, fragment.displayMode);
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
			    DebugLog.error("MailMessageThreadListFragment", "DispatchEditDeleteMessages.onSuccess - Exception=" + "[" + e.getMessage() + "]", e);
			}
		}
    }

    ThreadDeleteMessagesTask(MailMessageThreadListFragment fragment, TaskContext context, boolean complete) {
        super(context);
        this.fragment = fragment;
        this.complete = complete;
    }
}
