/*
 * Fills in the missing sumup text for messages in the fragment's current list, off the UI thread.
 * updateBodySumupText picks a query from the fragment's mailbox kind or mailbox key. For each
 * returned row that has a body but no sumup, it derives a short single-line text and queues an
 * update. All queued updates are applied to the provider in one batch. onSuccess refreshes the
 * list in place only when that batch was written and the task was not cancelled.
 */
package com.zendato.email.lite.blue.activity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.html.HtmlStripper;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

final class LoadBodySumupTask 
	extends BackgroundTask
{
	private final long accountKey;
	private final long mailboxKey;
	final MailMessageListFragment fragment;

	public LoadBodySumupTask(MailMessageListFragment ff,final TaskContext taskcontext,long lacc,long lmbx){
		super(taskcontext);
		fragment = ff;
		accountKey = lacc;
		mailboxKey = lmbx;
	}
	
	
	/**
	 * Builds the sumup text of the listed messages that have none yet (non-UI thread).
	 */	
	@Override
	protected Object doInBackground(){
		return updateBodySumupText();
	}

	@Override
	protected void onSuccess(Object o){
		Boolean b = (Boolean)o;

		// A null result counts as false, so nothing is refreshed.
		final boolean ret = b==null ? false : b.booleanValue();

		if(ret && !isCancelled() ){
			MailMessageListFragment.refreshListInPlace(this.fragment);
		}

	}


	private Boolean updateBodySumupText() {
		Cursor c = null;

		try {
			final ContentResolver r = fragment.activity.getContentResolver();
			// 1 = a single account's mailbox
			if (fragment.mailboxKind == 1) {
				c = fragment.messageDatabase.getUnsummarizedBodiesForAccountMailbox(accountKey, mailboxKey);
			} else if (mailboxKey == -2L) {
				c = fragment.messageDatabase.getUnsummarizedBodiesByType(0);
			} else if (mailboxKey == -5L) {
				c = fragment.messageDatabase.getUnsummarizedBodiesByType(3);
			} else if (mailboxKey == -6L) {
				c = fragment.messageDatabase.getUnsummarizedBodiesByType(2);
			} else if (mailboxKey == -7L) {
				c = fragment.messageDatabase.getUnsummarizedBodiesByType(1);
			} else if (mailboxKey == -8L) {
				c = fragment.messageDatabase.getUnsummarizedBodiesForMailboxIds(fragment.messageIds);
			} else {
				if (DebugLog.logToFileEnabled) {	
					DebugLog.warn( "MailMessageListFragment", "loadBodySumupText - mMailboxKey Is INVALID");
				}
			}
			// An unmatched key leaves c null, so the task reports false and the list is not
			// refreshed.
			if( c == null ){
				return false;
			}
			final ArrayList<ContentProviderOperation> lstops = new ArrayList<ContentProviderOperation>();
			MessageSumupRow rowData = null;
			String sumupText = null;
			String sharpText = null;
			String plainText;
			String htmlText;
			ContentProviderOperation po;
			ContentValues cvValues = null;
			if( c.moveToFirst() ){
				do{
					rowData = new MessageSumupRow();
					rowData.messageId = c.getLong(0);
					rowData.mailboxId = c.getLong(1);
					rowData.htmlBody  = c.getString(2);
					rowData.plainText = c.getString(3);
					rowData.sumupText = c.getString(4);
					// Null columns become "" so the length checks below cannot throw.
					htmlText = rowData.htmlBody == null ? "" : rowData.htmlBody;
					plainText = rowData.plainText == null ? "" : rowData.plainText;
					sumupText = rowData.sumupText == null ? "" : rowData.sumupText;
					if( (plainText.length()==0) && (htmlText.length()==0) ){
						// In a do-while, continue jumps to the loop condition, so the cancel check
						// still runs for skipped rows.
						continue;// No body text
					}
					if( sumupText.length() > 0 ){
						continue;// Sumup text already present
					}
					try{
						// When both bodies exist, the stripped HTML replaces the plain text.
						sumupText = plainText;
						if( !TextUtils.isEmpty(htmlText) ){
							sumupText = HtmlStripper.stripHtml(htmlText);
						}
						if( !TextUtils.isEmpty(sumupText) ){
							// The text is cut before whitespace is collapsed, so the result is at
							// most 640 chars. For example, 700 chars with line breaks are cut to
							// 640, then each run of breaks becomes one space, which can only
							// shorten it.
							final int c_bodyMaxcharsOld = 640;
							if( sumupText.length() > c_bodyMaxcharsOld ){
								sumupText = sumupText.substring(0, c_bodyMaxcharsOld);
							}
							sumupText = sumupText.replaceAll("(\\r|\\n)+", " ");// Remove line breaks
							sumupText = sumupText.replaceAll("\\s+", " ");// Collapse spaces
							sumupText = sumupText.trim();
						}
						sharpText = sumupText;
					}catch(Exception e){
						// If stripping or trimming throws, an empty sumup is still written for
						// this message.
						sharpText = "";
					}
					cvValues = new ContentValues();
					cvValues.put("sumupText", sharpText);
					po = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, rowData.messageId))
								    .withValues(cvValues)
								    .build();
					lstops.add(po);
				} while( c.moveToNext() && !isCancelled() );
			}
			if( !lstops.isEmpty() ){
				// One batch against the provider authority writes every queued row together; any
				// failure here falls to the catch and yields false.
				r.applyBatch("com.zendato.email.lite.blue.provider", lstops);
				return true;
			}
			
			
		} catch (Exception e ) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error( "MailMessageListFragment", "putLoadBodyTextTask - Exception=["+e.getMessage()+"]", e);
			}
		}finally{
			// The cursor is closed on every path, including early returns and exceptions.
			if(c != null){
				c.close();
			}
		}
		return false;
	}
	
	
}
