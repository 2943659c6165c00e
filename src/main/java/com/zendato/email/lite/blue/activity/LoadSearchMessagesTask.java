/*
 * Runs a message search on a background thread and hands the result cursor to the list adapter.
 * fragment.searchField selects the matched field: 0 from, 1 to, 2 subject, 3 any field. The search
 * covers fragment.accountIdList for fragment.searchWord. Any other field value, or a query
 * exception, yields null.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.DebugLog;

final class LoadSearchMessagesTask 
	extends BackgroundTask
{
	final MailMessageListFragment fragment;
	
	public LoadSearchMessagesTask(MailMessageListFragment ff,final TaskContext taskcontext){
		super(taskcontext);
		fragment = ff;
	}	
	
	
	@Override
	protected Object doInBackground(){
		return querySearchMessages();
	}

	private Cursor querySearchMessages(){
		Cursor c = null;
		try {
			switch(fragment.searchField){
			case 0:
			{
				c = fragment.messageDatabase.searchMessagesByFrom(this.fragment.accountIdList, fragment.searchWord);
				break;				
			}
			case 1:
			{
				c = fragment.messageDatabase.searchMessagesByTo(this.fragment.accountIdList, fragment.searchWord);
				break;
			}
			case 2:
			{
				c = fragment.messageDatabase.searchMessagesBySubject(this.fragment.accountIdList, fragment.searchWord);
				break;
			}
			case 3:
			{
				c = fragment.messageDatabase.searchMessagesByAnyField(this.fragment.accountIdList, fragment.searchWord);
				break;				
			}
			default:
				break;
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {	
				DebugLog.error( "MailMessageListFragment", "LoadSearchMessagesTask - Exception=["+e.getMessage()+"]", e);
			}
		}
		return c;
	}


	@Override
	protected void onSuccess(Object o){
		final Cursor c = (Cursor)o;
		// Results are used only if the task was not cancelled and the fragment is still searching.
		if( !isCancelled() && fragment.isSearching() ){
			final String text = fragment.searchEditText.getText().toString();
			// Only show results that still match the current search text
			if(  text.startsWith( fragment.searchWord ) ){
				// The adapter takes the cursor, so it must not be closed here.
				fragment.messageAdapter.loadCursor(c);
				return;
			}
		}
		// Results that are unwanted or stale are closed here so the cursor is not leaked.
		if( c != null ){
			c.close();
		}
	}

	@Override
	protected void onCancelled(Object o){
		// Closes any cursor produced by a run that was cancelled.
		if( o != null ){
			((Cursor)o).close();
		}
	}

}
