/*
 * Restores the account and mailbox into the fragment, counts the matching messages into loadCount
 * and opens the thread cursor for accountKey, mailboxKey and searchQuery, all on a background
 * thread. onPostExecute then sets the title from loadCount, removes and releases the footer view,
 * and hands a non-null cursor to the adapter. The fragment's account, mailbox, displayMode and
 * loadCount are shared with the UI through these writes.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;

/**
 * Loads the account, mailbox, count and message cursor for the list, then
 * installs the cursor.
 */
final class LoadThreadMessagesTask extends AsyncTask<Object, Object, Object> {
	final MailMessageThreadListFragment fragment;
	
    private long accountKey = -1L;
    private long mailboxKey = -1L;
    /**
     * Passed unchanged to both countMessages and getThreadMessages, so the count and the list use
     * the same filter.
     */
    private String searchQuery = null;

    @Override
    protected final Object doInBackground(Object... params) {
      return loadCursor();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Cursor localCursor = (Cursor) result;
        // The title and footer are updated even when loading failed, using whatever loadCount
        // holds.
        fragment.titleView.setText(MailMessageThreadListFragment.formatTitle(fragment.titleText, fragment.loadCount));
        // The footer goes on every completion, success or failure, once it exists.
        if (fragment.footerView != null) {
        	fragment.messageList.removeFooterView(fragment.footerView);
            MailMessageThreadListFragment.releaseFooterView(fragment);
        }
        // A null cursor leaves the adapter's previous cursor in place.
        if (localCursor == null) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.warn("MailMessageThreadListFragment", "LoadThreadMessagesTask.onPostExecute - result Is NULL");
			}
		} else {
			// changeCursor replaces the adapter's cursor with the new one.
			fragment.adapter.changeCursor(localCursor);
		}
    }

    public LoadThreadMessagesTask(MailMessageThreadListFragment fragment, long accountKey, long mailboxKey, String query) {
    	super();
        this.fragment = fragment;
        this.accountKey = accountKey;
        this.mailboxKey = mailboxKey;
        this.searchQuery = query;
    }

    /**
     * Any exception, including a mailbox that fails to load, is logged and yields null.
     */
    private Cursor loadCursor() {
    	Cursor result = null;
    	try {
    		if (DebugLog.logToFileEnabled) {
    			new StringBuilder().append("LoadThreadMessagesTask.doInBackground - [LIST_QUERY_ACCOUNT] mAccountKey=[").append(accountKey).append("], mMailboxKey=[").append(mailboxKey).append("]");
    			DebugLog.getPendingLogCount();
    		}
    		// Each step depends on the one before it; a failure stops the rest, so
    		// restoreMailboxWithId failing leaves loadCount at its old value, which onPostExecute
    		// still shows.
    		fragment.account = EmailContent.Account.restoreAccountWithId(accountKey);
    		// The mailbox is loaded from fragment.mailboxId, not the mailboxKey passed in, while
    		// counting and querying use mailboxKey.
    		fragment.mailbox = Mailbox.restoreMailboxWithId(fragment.mailboxId);
            // Fragment fields are written from the background thread before onPostExecute runs.
            fragment.displayMode = fragment.mailbox.type;
            // The count is taken before the cursor query, so the two can differ if messages change
            // in between.
            fragment.loadCount = fragment.messageProvider.countMessages(accountKey, mailboxKey, searchQuery);

    		result = fragment.messageProvider.getThreadMessages(accountKey, mailboxKey, searchQuery);
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailMessageThreadListFragment", "LoadThreadMessagesTask.doInBackground - Exception=" + "[" + e.getMessage() + "]", e);
			}
		}

    	return result;
    }
}
