/*
 * Deletes every checked message in the fragment as one background job. doInBackground groups
 * fragment.checkedMessages by account key into lists of message ids, then sends each account's
 * list to one controller call chosen by the local flag, the mailbox type and whether the account
 * is POP3. It returns true once at least one account's list was handed off, and false when the
 * fragment is busy or nothing was checked. onSuccess broadcasts a single removal notice only on
 * true.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

final class DeleteMessagesTask2 extends BackgroundTask {
	final MailMessageQueryListFragment fragment;
	private boolean local = false;
	
	@Override
	protected final Object doInBackground() {
		// While the fragment is busy the delete is skipped entirely, and onSuccess then sends no
		// notice.
		if (MailMessageQueryListFragment.isBusy(fragment)) {
			return false;
		}
		
		HashMap<Long, ArrayList<Long>> messageIdsMap = new HashMap<Long, ArrayList<Long>>();
		
		Enumeration<CheckedPosition> messages = fragment.checkedMessages.elements();
		while (messages.hasMoreElements()) {
			CheckedPosition message = (CheckedPosition) messages.nextElement();
			// Example: checked messages 7 and 9 on account 1 and 12 on account 2 give {1: [7, 9],
			// 2: [12]}, so each account gets one batched controller call.
			if (!messageIdsMap.containsKey(message.accountKey)) {
				ArrayList<Long> messageIds = new ArrayList<Long>();
				messageIdsMap.put(message.accountKey, messageIds);
				messageIds.add(message.messageId);
			} else {
				messageIdsMap.get(message.accountKey).add(message.messageId);
			}					
		}
		
		boolean result = false;
		Iterator<Long> accountIds = messageIdsMap.keySet().iterator();
	
		while (accountIds.hasNext()) {
			long accountId = accountIds.next();
			ArrayList<Long> messageIds = messageIdsMap.get(accountId);
			if (messageIds != null && !messageIds.isEmpty()) {
				// Local deletes and mailbox types 3 and 2 go straight to deleteMessagesComplete;
				// the others depend on the account's protocol, so its row must be loaded.
				if (local
	                    || fragment.mailboxType == 3
	                    || fragment.mailboxType == 2) {
					fragment.controller.deleteMessagesComplete(accountId, messageIds);
	            } else {
	                EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
	                if (account == null) {
	                	// A missing account stops the remaining accounts too; null then fails the
	                	// unboxing in onSuccess, which the catch absorbs.
	                	return null;
	                }
	                if (account.isPop3()) {
	                    fragment.controller.deleteMessagesWithPolicy(account, messageIds);
	                } else {
	                	fragment.controller.deleteMessages(accountId, messageIds);
	                }                	
	            }
				
				// Set only after a non-empty list was passed on, so an empty checked set returns
				// false.
				result = true;
			}
        }
		
		return result;
	}
	
	@Override
	protected final void onSuccess(Object r) {
		Boolean result = (Boolean) r;
		try {
			if (result) {
				// Announces it for the fragment's own account and mailbox, not for each account
				// touched.
				MailingController.notifyMessagesRemoved(fragment.accountId, fragment.mailboxId, fragment.mailboxType);
			}			
		} catch(Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailMessageQueryListFragment", "DispatchEditDeleteMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
			}
		}
	}
    
    DeleteMessagesTask2(MailMessageQueryListFragment fragment, TaskContext context, boolean local) {
    	super(context);
        this.fragment = fragment;
        this.local = local;
    }
}
