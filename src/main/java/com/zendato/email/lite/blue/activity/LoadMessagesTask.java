/*
 * Loads the thread rows for the unread (-3) or favorite (-4) mailbox into fragment.messageItems,
 * for one account or, with accountId -1, for all accounts. queryMessages appends rows directly to
 * the shared list and returns nothing. onSuccess then refreshes the footer, hands the list to the
 * adapter and starts a LoadBodyTextTask when the list is not empty.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.DebugLog;

final class LoadMessagesTask extends BackgroundTask {
	final MailMessageQueryListFragment fragment;
	private boolean needsBodyText = false;
	
	@Override
    protected final Object doInBackground() {
		return queryMessages();
	}
	
	public LoadMessagesTask(MailMessageQueryListFragment fragment, TaskContext context) {
		super(context);
		this.fragment = fragment;
		// Always true from this constructor, so every non-empty load is followed by summary
		// generation.
		needsBodyText = true;
	}
	
	@Override
    protected final void onSuccess(Object result) {
        try {
            if (fragment.footerView != null) {
            	fragment.listView.removeFooterView(fragment.footerView);
            	MailMessageQueryListFragment.refreshFooter(fragment);
            }

        	fragment.adapter.setItems(fragment.messageItems);
            if (needsBodyText && !fragment.messageItems.isEmpty()) {
        		LoadBodyTextTask task = new LoadBodyTextTask(fragment, fragment.taskContext, fragment.accountId, fragment.mailboxId);
        		task.execute(new Void[0]);
            }
		} catch(Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailMessageQueryListFragment", "DispatchEditUnReadMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
			}
		}
    }	
	
    /**
     * Any mailbox id other than -3 or -4 leaves the cursor null and the list untouched.
     */
    private Void queryMessages() {
    	Cursor cursor = null;
        try {
        	if (fragment.mailboxId == -3) {
        		if (fragment.accountId != -1) {
        			cursor = fragment.database.getUnreadThreadsForAccount(fragment.accountId);
        		} else {
        			cursor = fragment.database.getUnreadThreads();
        		}
        	} else if (fragment.mailboxId == -4) {
        		if (fragment.accountId != -1) {
        			cursor = fragment.database.getFavoriteThreadsForAccount(fragment.accountId);
        		} else {
        			cursor = fragment.database.getFavoriteThreads();
        		}
        	}

    		if (cursor != null && cursor.moveToFirst()) {
    			do {
    				if (isCancelled()) {
    					break;
    				}
    				// Rows are appended to whatever the list already holds, and a cancelled load
    				// keeps the rows read before it stopped.
    				fragment.messageItems.add(MessageItem.fromCursor(cursor));
    			} while(cursor.moveToNext());
    		}
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}        	
        }
        
		return null;
    }	
}
