/*
 * Background task that marks the selected messages of a thread read or unread and then refreshes
 * the mailbox view. doInBackground collects the ids whose state must change, calls the controller
 * once, and records whether a sync notification is showing. onSuccess then hides that notification
 * and announces the mailbox change when the controller reported success. The notifyNeeded field
 * carries state from the first method to the second, so they must run in that order.
 */
package com.zendato.email.lite.blue.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.util.Utility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Sets the read state of all selected messages, skipping those already in the target state.
 */
final class ThreadUnreadMessagesTask extends BackgroundTask {
	final MailMessageThreadListFragment fragment;
	
    /**
     * Written in doInBackground and read in onSuccess.
     */
    private boolean notifyNeeded = false;
	/**
	 * Target read state, fixed by the constructor.
	 */
	private boolean read = false;

	@Override
	protected final Object doInBackground() {
		boolean success = false;
		
		List<Long> items = new ArrayList<Long>();
		for (Enumeration<SelectedItem> e = fragment.selectedMap.elements(); e.hasMoreElements();) {
			SelectedItem checked = e.nextElement();
			// SelectedItem.checked holds the read state, so only items whose state differs are
			// sent.
			if (read != checked.checked) {
				// Example with read true: items whose checked is false are collected, and those
				// already true are skipped.
				items.add(checked.id);
			}
		}
		// The controller is called even when no item needs a change, with an empty array.
		success |= fragment.controller.setMessagesRead(fragment.threadId, Utility.toLongArray(items), read);

		// Computed in the background so onSuccess can cancel the notification without another
		// lookup.
		notifyNeeded = fragment.cacheManager.isSyncShown();
		if (notifyNeeded) {
			// Asks the mail service to reset while the sync indicator is shown; the indicator
			// itself is hidden later in onSuccess.
			MailService.requestReset(fragment.activity);
		}

		// The result is the controller's return value, since success starts false and is or-ed
		// only once.
		return success;
	}

	@Override
	protected final void onSuccess(Object result) {
		Boolean success = (Boolean) result;
		try {
			// A null result would throw on unboxing; that is caught and logged.
			if (success) {
				if (notifyNeeded) {
					NotificationManager notifier =(NotificationManager) fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification manager is looked up from the fragment's activity on the
					// result path and passed to the cache manager.
					fragment.cacheManager.hideSync(notifier);
				}
				MailingController.notifyMailboxChanged(fragment.threadId, fragment.mailboxId, fragment.displayMode);
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
			    DebugLog.error("MailMessageThreadListFragment", "DispatchEditUnReadMessages.onSuccess - Exception=" + "[" + e.getMessage() + "]", e);
			}
		}
	}

	public ThreadUnreadMessagesTask(MailMessageThreadListFragment fragment, TaskContext context, boolean read) {
		super(context);
		this.fragment = fragment;
		this.read = read;
	}
}
