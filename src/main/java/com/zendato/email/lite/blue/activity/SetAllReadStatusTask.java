/*
 * Marks every checked message read or unread as one background job. doInBackground groups
 * fragment.checkedMessages by account into maps from message id to current read state. It keeps
 * only the ids whose state differs from the target, updates those MessageItems in place and sends
 * each account's list to setMessagesRead. onSuccess hides the sync notification and broadcasts a
 * mailbox change when any account reported a change, and it leaves edit mode either way.
 */
package com.zendato.email.lite.blue.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class SetAllReadStatusTask extends BackgroundTask {
	final MailMessageQueryListFragment fragment;
    /**
     * The target state: true marks messages read, false marks them unread.
     */
    private boolean read = false;
    private boolean cancelNotification = false;
    
    @Override
    protected final Object doInBackground() {
    	HashMap<Long, HashMap<Long, Boolean>> messageIdsMap = new HashMap<Long, HashMap<Long, Boolean>>();
		
		Enumeration<CheckedPosition> messages = fragment.checkedMessages.elements();
		while (messages.hasMoreElements()) {
			CheckedPosition message = (CheckedPosition) messages.nextElement();
			if (!messageIdsMap.containsKey(message.accountKey)) {
				HashMap<Long, Boolean> messageStatus = new HashMap<Long, Boolean>();
				messageStatus.put(message.messageId, message.read);
				messageIdsMap.put(message.accountKey, messageStatus);
			} else {
				messageIdsMap.get(message.accountKey).put(message.messageId, message.read);
			}					
		}
		
		boolean result = false;
		Iterator<Long> accountIds = messageIdsMap.keySet().iterator();
	
		while (accountIds.hasNext()) {
			long accountId = accountIds.next();
			HashMap<Long, Boolean> statusMap = messageIdsMap.get(accountId);
			if (statusMap != null && !statusMap.isEmpty()) {
				List<Long> messages2 = new ArrayList<Long>();
				Iterator<Long> messageIds = statusMap.keySet().iterator();
				while (messageIds.hasNext()) {
					long messageId = messageIds.next();
					boolean readStatus = statusMap.get(messageId);
					// Example: with target read, message 5 unread and message 6 already read, only
					// [5] is sent; the in-memory item is flipped before the controller call.
					if (read != readStatus) {
						MessageItem item = fragment.findMessageItem(messageId);
						if (item != null) {
							item.read = read;
						}
						messages2.add(messageId);
					}
				}

				// result stays true once any account returns true; the call comes first so
				// short-circuiting never skips it. An account whose messages all match already
				// still gets a call with an empty array.
				result = fragment.controller.setMessagesRead(accountId,
						Utility.toLongArray(messages2), read) || result;
			}

        }

        // Notifications are cancelled here whether or not anything changed; the manager cancel in
        // onSuccess only runs when result is true.
        cancelNotification = fragment.notificationState.isSyncShown();
        if (cancelNotification) {
            MailService.requestReset(fragment.context);
        }
        
        return result;
    }
    
    @Override
    protected final void onSuccess(Object r) {
		Boolean result = (Boolean) r;
    	try {
    		if (result) {
    			if (cancelNotification) {
					NotificationManager notifMgr = (NotificationManager) fragment.context.getSystemService(Context.NOTIFICATION_SERVICE);
					fragment.notificationState.hideSync(notifMgr);
    			}
    			MailingController.notifyMailboxChanged(fragment.accountId, fragment.mailboxId, fragment.mailboxType);
            }	
    		// Edit mode is left even when nothing changed, so the checked rows clear after the
    		// action.
    		if (fragment.editMode) {
				fragment.setEditMode(false);
				fragment.refreshViews();
    		}
    	} catch(Exception e) {
    		if (DebugLog.logToFileEnabled) {
    			DebugLog.error("MailMessageQueryListFragment", "DispatchEditUnReadMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
    		}
    	}
    }    
    
    public SetAllReadStatusTask(final MailMessageQueryListFragment fragment, TaskContext context, boolean read) {
        super(context);
        this.fragment = fragment;
        this.read = read;
    }
}
