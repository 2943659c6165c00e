/*
 * Requeries the fragment's message list on a background task and hands the resulting cursor to the
 * adapter. With forceRefresh set, it also recounts the matching messages in the background and
 * shows that count in the title when the cursor arrives.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;

final class ReloadTask extends BackgroundTask {
	final MailMessageThreadListFragment fragment;
	
	private boolean forceRefresh = false;
	
    @Override
    protected final Object doInBackground() {
        if (forceRefresh) {
        	// Written in doInBackground and read back in onSuccess, so the title shows the count
        	// taken alongside this query.
        	fragment.loadCount = fragment.messageProvider.countMessages(fragment.threadId, fragment.mailboxId, fragment.query);
        }
    	
        return MailMessageThreadListFragment.queryMessages(fragment);
    }

    @Override
    protected final void onSuccess(Object result) {
        Cursor cursor = (Cursor) result;
        // A null cursor leaves both the adapter and the title untouched.
        if (cursor != null) {
        	if (forceRefresh) {
        		fragment.titleView.setText(MailMessageThreadListFragment.formatTitle(fragment.titleText, fragment.loadCount));
        	}
            fragment.adapter.loadCursor(cursor);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    public ReloadTask(MailMessageThreadListFragment fragment, TaskContext context, boolean refresh) {
        super(context);
        this.fragment = fragment;
        forceRefresh = refresh;
    }
}
