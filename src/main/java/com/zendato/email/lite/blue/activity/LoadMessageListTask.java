/*
 * On a background thread, fills the fragment's mailboxes, accounts, pendingLoads, searchPending
 * and accountIdList according to mailboxKind and the special negative mailboxKey values, and
 * returns the thread cursor from messageDatabase. On the UI thread, onPostExecute sets the title
 * with the unread count, sets up the footer, hands the cursor to messageAdapter, and may start a
 * CheckMailTask or request a MailService reset. It then starts LoadBodySumupTask. A cursor that
 * arrives after cancellation is closed in onCancelled(Cursor).
 */
package com.zendato.email.lite.blue.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Loads the mailbox and account context for the list, corrects a stale unread count, and returns
 * the message cursor shown by the adapter.
 */
final class LoadMessageListTask 
	extends AsyncTask<Object, Integer, Cursor> 
{
	final MailMessageListFragment fragment;
	/**
	 * accountKey and mailboxKey select the query; a negative mailboxKey names a combined view
	 * across accounts.
	 */
	private long accountKey = -1L;
	private long mailboxKey = -1L;

	public LoadMessageListTask(MailMessageListFragment ff, long accountKey, long mailboxKey){
		super();
		fragment = ff;
		this.accountKey = accountKey;
		this.mailboxKey = mailboxKey;
	}
	/**
	 * Loads the mailboxes and accounts to show and queries the message list.
	 */	
	@Override
	protected Cursor doInBackground(Object... args) {
		Cursor fc = null; 
		try {
			// 1 = a single account's mailbox
			if (fragment.mailboxKind == 1) {
				// specific account mailbox
				final Mailbox mailbox = Mailbox.restoreMailboxWithId(fragment.mailboxId);
				fragment.mailboxes = new Mailbox[] { mailbox };
				
				// Fix unread count
				fragment.pendingLoads = fragment.messageDatabase.countUnreadInMailbox(fragment.mailboxId);
				// Example: stored 5, counted 3, so the row is updated to 3 and listeners are
				// notified; if the update fails, the title still shows 3.
				if( fragment.pendingLoads != mailbox.unreadCount ){
					try{
						ContentValues cv = new ContentValues();
						cv.put("unreadCount", fragment.pendingLoads);
						fragment.activity.getContentResolver().update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.id), cv, null, null);
						MailingController.notifyMailboxChanged(fragment.accountId,fragment.mailboxId,fragment.mailboxType);
					}catch(Exception e){
						DebugLog.error( "MailMessageListFragment", "onCreate - Fix Unread Count Exception=["+e.getMessage()+"]", e);
					}
				}
				// An existing title is kept, and mailboxType -1 is filled in from the mailbox.
				if (fragment.titleText == null) {
					fragment.titleText = mailbox.displayName;
				}
				if (fragment.mailboxType == -1) {
					fragment.mailboxType = mailbox.type;
				}

				final EmailContent.Account accountTmp = EmailContent.Account.restoreAccountWithId(accountKey);
				fragment.accounts = new EmailContent.Account[] { accountTmp };
				final boolean isViewable = accountTmp.isPop3();
				// Only a refreshable fragment records a viewable account's type-1 mailbox in the
				// hidden ids.
				if(fragment.actionsEnabled){
					if( isViewable && fragment.mailboxType == 1 ){
						fragment.hiddenIds.add(accountKey);
						MailMessageListFragment.disableActions(fragment);
					}
				}
				// searchPending mirrors the account's viewability: it is set when the account is
				// not viewable.
				if(isViewable){
					fragment.searchPending = false;
				}else{
					fragment.searchPending = true;
				}

				
			} else {
				// All accounts
				fragment.accounts = fragment.messageDatabase.getAllAccounts();
				fragment.searchPending = false; 
			}
			
			// Start the query...
			if (fragment.mailboxKind == 1) {
				if (DebugLog.logToFileEnabled) {	
					// This builder is discarded; only the pending log count call runs.
					new StringBuilder("LoadMessageListTask.doInBackground - [LIST_QUERY_ACCOUNT] mAccountKey=[").append(accountKey)
							.append("], mMailboxKey=[").append(mailboxKey).append("]");
					DebugLog.getPendingLogCount();
				}
				// Regular folder; Query on the actual folder
				fc = fragment.messageDatabase.getThreadCursor(fragment.useAllAccounts, accountKey, mailboxKey);
			} else {
				// Combined view for special folders; Query across all accounts
				if (DebugLog.logToFileEnabled) {	
					new StringBuilder("LoadMessageListTask.doInBackground - [LIST_QUERY_ALL] mMailboxType=[")
							.append(fragment.mailboxType).append("]");
					DebugLog.getPendingLogCount();
				}
				// Each combined key maps to a type for getThreadCursorByType: -2 to 0, -6 to 2, -7
				// to 1 and -5 to 3. Only -2 and -8 refresh pendingLoads, and the others keep the
				// previous count.
				if (mailboxKey == -2L) {
					fragment.mailboxes = fragment.messageDatabase.getInboxMailboxes();
					fragment.pendingLoads = fragment.messageDatabase.countUnreadInboxMessages();
					fc = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 0);
				} else 
				if (mailboxKey == -6L) {
					fc = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 2);
				} else 
				if (mailboxKey == -7L) {
					fragment.mailboxes = fragment.messageDatabase.getDraftMailboxes();
					fc = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 1);
				} else 
				if (mailboxKey == -5L) {
					fc = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 3);
				} else 
				if (mailboxKey == -8L) {
					// -8 builds the view from the fragment's messageIds, used both as mailbox ids
					// and for the unread sum.
					fragment.mailboxes = fragment.messageDatabase.getMailboxesByIds(fragment.messageIds);
					fragment.pendingLoads = fragment.messageDatabase.sumUnreadInMailboxes(fragment.messageIds);
					fc = fragment.messageDatabase.getThreadCursorForMailboxes(fragment.useAllAccounts, fragment.messageIds);
				} else {
					if (DebugLog.logToFileEnabled) {	
						DebugLog.warn( "MailMessageListFragment", "LoadMessageListTask.doInBackground - mMailboxKey Is INVALID");
					}
					// An unknown key gives a null cursor, and onPostExecute then only updates the
					// title.
					fc = null;
				}
			}
			
			// Despite its name, this local holds mailbox ids.
			long accountId;
			
			// Collects each mailbox id and, when it has a linked server id, the id of the linked
			// mailbox; search queries use this list. An unresolved link returns -1 and is not
			// added.
			for (int i=0; i<fragment.mailboxes.length; i++) {
				// If mailboxes is null or this throws, the exception is caught below, but fc is
				// already set and is still returned.
				accountId = fragment.mailboxes[i].id;
				// accountIdList is only appended to here and never cleared, so a repeated load
				// adds the ids again.
				fragment.accountIdList.add( accountId );
				if(!TextUtils.isEmpty(fragment.mailboxes[i].serverId)){
					accountId = Mailbox.findIdByServerId(fragment.mailboxes[i].accountKey, fragment.mailboxes[i].serverId);
					if( accountId != -1 ){
						fragment.accountIdList.add( accountId );
					}					
				}
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error( "MailMessageListFragment", "LoadMessageListTask.doInBackground - Exception=["+e.getMessage()+"]", e);
			}
		}
		return fc;
	}
	
	@Override
	protected void onCancelled() {
		if (DebugLog.logToFileEnabled) {	
			DebugLog.warn( "MailMessageListFragment", "LoadMessageListTask.onCancelled - Cancelled...");
		}
	}


	@Override
	protected void onCancelled(Cursor result) {
		if (DebugLog.logToFileEnabled) {	
			DebugLog.warn( "MailMessageListFragment", "LoadMessageListTask.onCancelled - Cancelled... result.isClosed()="
					+ (result != null && result.isClosed()) );
		}
		// A cursor produced after cancellation is closed here, since it never reaches the adapter.
		if ( result != null && !result.isClosed()) {
			result.close();
		}
	}
	
	
	@Override
	protected void onPostExecute(final Cursor result) {
		// Results are dropped once the fragment is detached, so views are never touched after
		// that.
		if ( isCancelled() || !fragment.isAdded()) {
			return;
		}

		// The title is updated even when the query returned no cursor.
		fragment.titleNameView.setText(MailMessageListFragment.formatTitleWithCount(fragment.titleText, fragment.pendingLoads));	
		if(result == null){
			if (DebugLog.logToFileEnabled) {	
				DebugLog.warn( "MailMessageListFragment", "LoadMessageListTask.onPostExecute - result Is NULL");
			}
			return;
		}
		// The empty view is shown, but the cursor is still installed below.
		if( !MailMessageListFragment.hasMessages(fragment) ){
			MailMessageListFragment.showEmptyView(fragment);
		}
		
		// A non-zero footerMode keeps the footer and enables load-more; zero removes and clears
		// the footer.
		if ( fragment.footerMode != 0 ) {
			fragment.messageListView.setLoadMoreEnabled(true);
			MailMessageListFragment.updateFooterStateText(fragment,false,fragment.footerMode);
		} else {
			fragment.messageListView.removeFooterView( fragment.footerView );
			MailMessageListFragment.clearFooterView(fragment);
		}
		fragment.messageAdapter.loadCursor(result);
		// hasOpenedItem gates which refresh path runs; either path starts at most one
		// CheckMailTask, guarded by refreshTask.
		if(fragment.hasOpenedItem() ){
			// With the preference off, count stays 0 and only the callback and footer steps below
			// run.
			if ( fragment.preferences.getNotifyRingtoneArrived() ){
				long count = 0;
				if ( fragment.mailboxKind == 1 ) {
					count = fragment.messageDatabase.getAccountNewMessageCount(fragment.accountId);
		    		// An inbox with no new notifications triggers a check-mail run; refreshTask
		    		// guards against starting a second one.
		    		if(fragment.mailboxType == 0 && count <= 0){
		    			if( fragment.refreshTask == null ){
			    			// The list is empty - force a refresh
			    			fragment.refreshTask = new CheckMailTask(fragment);
			    			// lockDelayMs is passed as the task's single Long argument.
			    			fragment.refreshTask.execute( new Long[]{Long.valueOf( AppSettings.lockDelayMs )} );
		    			}
		    		}else{
		    			// When there are new messages, or the mailbox is not an inbox, a reset is
		    			// requested instead, but only for a real account id.
		    			if(fragment.accountId != -1L){
		    				MailService.requestReset(fragment.activity);
		    			}
		    		}
	    		}else{
	    			// Example: two accounts with 0 and 2 new messages give a count of 2, so no
	    			// check runs.
	    			for( EmailContent.Account p :  fragment.accounts){
	    				count += fragment.messageDatabase.getAccountNewMessageCount(p.id);
	    			}
	    			if(count <= 0){
	    				if( fragment.refreshTask == null ){
	    					// The list is empty - force a refresh
	    	    			fragment.refreshTask = new CheckMailTask(fragment);
	    	    			fragment.refreshTask.execute( new Long[]{Long.valueOf( AppSettings.lockDelayMs )} );
	    				}
	    			}else{
	    				for( EmailContent.Account p :  fragment.accounts){
	    					// The loop body does not use p, so the reset is requested once per
	    					// account.
	    					MailService.requestReset(fragment.activity);
	    				}
	    			}
	    		}
				// In the combined view neither the callback nor the footer count is updated.
				if( fragment.mailboxKind == 1){
		    		if( fragment.callback != null ) {
		    			fragment.callback.onMessageUpdated(fragment.mailboxId, fragment.mailboxType ,count);
		    		}
					fragment.updateFooterCount( mailboxKey );
				}	
			} else {
				// On this path counts are not consulted; a check-mail run starts whenever none is
				// pending.
				if( fragment.refreshTask == null ){
	    			fragment.refreshTask = new CheckMailTask(fragment);
	    			fragment.refreshTask.execute( new Long[]{Long.valueOf( AppSettings.lockDelayMs )} );
				}
				if( fragment.mailboxKind == 1){
					fragment.updateFooterCount( mailboxKey );
				}					
			}
		}
		// Update the sumup text of each message
		new LoadBodySumupTask(fragment,fragment.loadTaskSet, fragment.accountId, fragment.mailboxId).execute(new Void[0]);
	}
}
