/*
 * Loads the flags of a thread group's messages and adds those messages to the fragment's
 * selection. The background step appends rows to the MessageBatch that fragment.cursorMap holds
 * for accountKey, creating one if absent. On success in selection mode, each message not yet in
 * selectedMap gets a CheckedPosition. The callback is then told the new selection state. The full
 * emptiness and read state are reported only when threadTaskSet's status is 0.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.DebugLog;

final class LoadThreadGroupChildChecked 
	extends BackgroundTask 
{
	final MailMessageListFragment fragment;
	private long accountKey;
	private long mailboxKey;
	private long threadKey;
	private String threadGroup; 
	private int mailboxType;
	/**
	 * Loads the messages of a thread group and adds them to the selection.
	 */	
	public LoadThreadGroupChildChecked(MailMessageListFragment ff, final TaskContext taskcontext, final long accountKey1, final long mailboxKey1, final long threadKey1, final String threadGroup1){
		super(taskcontext);
		fragment = ff;
		this.accountKey = accountKey1;
		this.mailboxKey = mailboxKey1;
		this.threadKey = threadKey1;
		this.threadGroup = threadGroup1;
	}

	
	@Override
	protected Object doInBackground(){
		return queryThreadGroupChecked();
	}

	private MessageBatch queryThreadGroupChecked(){
		Cursor c = null;
		try {
			c = fragment.messageDatabase.getThreadMessageFlags(mailboxKey, threadKey, this.threadGroup);
			// A batch already filled by LoadThreadGroupChild is reused, so these rows are appended
			// after its items. Because allSelected and pending are OR-ed, earlier true values stay
			// true.
			MessageBatch batch = (MessageBatch)fragment.cursorMap.get(accountKey);
			if( batch == null ){
				batch = new MessageBatch();
				// The new batch is stored before it is filled, so the map holds the same object
				// the loop updates.
				fragment.cursorMap.put( accountKey, batch);
			}
	    	MessageActionArgs item;
			while( c.moveToNext() ){
				if( isCancelled() ){
					// The batch may already be partly filled in cursorMap when a cancel returns
					// null here.
					return null;
				}
		    	item = new MessageActionArgs();
		    	item.extraId = c.getLong(0);
		    	item.flags = c.getInt(1);
		    	item.position = c.getInt(2);
		    	batch.addItem(item);
				batch.allSelected |= item.flags == 0;
				batch.pending |= item.position == 1;
			}
			return batch;
		} catch (final Exception e) {
			DebugLog.error("MailMessageListFragment","LoadThreadGroupChild - Exception="+e.getMessage(),e);
		}finally{
			if( c != null ){
				c.close();
			}
		}
		return null;
	}


	@Override
	protected void onSuccess(Object o){
		final MessageBatch b = (MessageBatch)o;
		try {
			// If selection mode ended before the result arrived, nothing is added.
			if( b!=null && fragment.isSelectionMode() ){
				// Only the first newly checked item goes into the selected list
				boolean firstAdded = false;
				for(final MessageActionArgs item : b.items ){
		            // Already checked, prevent from duplicates
		    		if( fragment.selectedMap.containsKey(item.extraId) ){
		    			continue;
		    		}
					// The last argument is true when the message's flags are nonzero.
					final CheckedPosition checkItem = new CheckedPosition(mailboxType, mailboxKey, item.folderId, item.extraId, (item.flags != 0)); 
			    	fragment.selectedMap.put(item.extraId, checkItem);
		    		if( !firstAdded ) {
		    			fragment.selectedList.add(checkItem);
		    			firstAdded = true;
		    		}
				}
				if(DebugLog.logToFileEnabled){
					DebugLog.info("MailMessageListFragment","LoadThreadGroupChildChecked - onSuccess, m_ThreadGroup=" + this.threadGroup +", TaskCount=" + fragment.threadTaskSet.getStatus());
				}
				// At status 0 the callback gets the computed emptiness and read state; any other
				// status sends true and 0 in their place.
				if( fragment.threadTaskSet.getStatus() == 0 ){
					if(fragment.callback != null) {
						boolean b1 = false;
						// The same-folder check runs only when actions are enabled; otherwise
						// false is passed.
						if(fragment.actionsEnabled){
							b1 = MailMessageListFragment.isSameFolderSelection(fragment);
						}
						fragment.callback.onSearchChanged(fragment.inSelectionMode, b1 
								,MailMessageListFragment.isSelectionEmpty(fragment),MailMessageListFragment.getSelectedReadState(fragment));
					}
				}else{
					if(fragment.callback != null) {
						boolean b1 = false;
						if(fragment.actionsEnabled){
							b1 = MailMessageListFragment.isSameFolderSelection(fragment);
						}
						fragment.callback.onSearchChanged(fragment.inSelectionMode, b1 
								,true,0);
					}
				}
			}
    	} catch (final Exception e) {
			DebugLog.error("MailMessageListFragment","LoadThreadGroupChildChecked - Exception="+e.getMessage(),e);
		}
	}
}
