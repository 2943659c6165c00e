/*
 * Reads the flags of every message in one thread group and updates the matching visible list row.
 * The background query fills a MessageBatch and stores it in fragment.cursorMap under accountKey.
 * LoadThreadGroupChildChecked later reuses that entry. On success, the visible rows are scanned
 * for the one whose messageId equals accountKey, and its unread and read state and icon are set
 * from the batch.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;
import android.view.View;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

final class LoadThreadGroupChild 
	extends BackgroundTask 
{
	final MailMessageListFragment fragment;
	private long accountKey;
	private long mailboxKey;
	private long threadKey;
	private String threadGroup; 
	/**
	 * Loads the messages of a thread group and updates the matching list item.
	 */	
	public LoadThreadGroupChild(MailMessageListFragment ff,final TaskContext taskcontext, final long accountKey1, final long mailboxKey1, final long threadKey1, final String threadGroup1){
		super(taskcontext);
		fragment = ff;
		this.accountKey = accountKey1;
		this.mailboxKey = mailboxKey1;
		this.threadKey = threadKey1;
		this.threadGroup = threadGroup1;
	}
	
	
	@Override
	protected Object doInBackground(){
		return queryThreadGroupChild();
	}
	
	
	/**
	 * Cursor columns are read as 0 extraId, 1 flags, 2 position.
	 */
	private MessageBatch queryThreadGroupChild(){
		Cursor c = null;
		try {	
			c = fragment.messageDatabase.getThreadMessageFlags(mailboxKey, threadKey, this.threadGroup);
			final MessageBatch batch = new MessageBatch();
	    	MessageActionArgs item;
			while( c.moveToNext() ){
				if( isCancelled() ){
					// On cancel null is returned before the batch is stored in cursorMap.
					return null;
				}
		    	item = new MessageActionArgs();
		    	item.extraId = c.getLong(0);
		    	item.flags = c.getInt(1);
		    	item.position = c.getInt(2);
		    	batch.addItem(item);
				// allSelected turns true if any row has flags 0, and pending if any row has
				// position 1. For example, flags {2, 0} make allSelected true, so item1.read
				// becomes false.
				batch.allSelected |= item.flags == 0;
				batch.pending |= item.position == 1;
			}
			// Replaces any earlier batch stored under the same key.
			fragment.cursorMap.put( accountKey, batch);
			return batch;
		} catch (final Exception e) {
			DebugLog.error("MailMessageListFragment","LoadThreadGroupChild - Exception="+e.getMessage(),e);
		} finally {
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
			if( b!=null ){
	    		// Only children currently attached to the list view are scanned, so a row scrolled
	    		// out of view is not updated.
	    		final int N = fragment.messageListView.getChildCount();
	    		View itemView;
	    		MessageListItem item1;
	    		for (int i=0; i < N; i++) {
	    			itemView = fragment.messageListView.getChildAt(i);
	    			if( itemView instanceof ListItemWrapper ){
	    				// Swipe rows wrap the real item, so the inner content view is checked
	    				// instead.
	    				itemView = ((ListItemWrapper)itemView).getContentView();
	    				if( !( itemView instanceof MessageListItem ) ){
	    					continue;
	    				}
	    			} else if( !( itemView instanceof MessageListItem) ){
	    				continue;
	    			}
	        		item1 = (MessageListItem)itemView;
					if( item1.messageId != accountKey ){
	    				continue;
	    			}
					item1.unread = b.pending;
					item1.read = !b.allSelected;
					// Only the first matching row is updated; the loop stops after it.
					item1.updateUnreadIcon(fragment.starOnIcon, fragment.unreadIcon);
					// Done
	    			break;
	    		}
			}
    	} catch (final Exception e) {
			DebugLog.error("MailMessageListFragment","LoadThreadGroupChild - Exception="+e.getMessage(),e);
		}
	}
}
