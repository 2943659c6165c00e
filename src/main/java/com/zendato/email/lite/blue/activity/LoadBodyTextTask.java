/*
 * Fills in the short preview text for unread or favorite messages that have a body but no summary
 * yet. updateSumupText queries those bodies, turns each into at most 640 characters of
 * single-spaced text and writes them all back to the provider in one batch. It returns true only
 * when that batch was applied. onSuccess then starts a ReloadMessageTask so the list picks up the
 * new text, unless this task was cancelled.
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

final class LoadBodyTextTask extends BackgroundTask {
	final MailMessageQueryListFragment fragment;
	/**
	 * In the queries below -1 stands for all accounts; mailboxId must be -3 or -4, so its -1
	 * default does nothing.
	 */
	private long accountId = -1;
	private long mailboxId = -1;
	
	@Override
    protected final Object doInBackground() {
		return updateSumupText();
	}
	
	@Override
    protected final void onSuccess(Object result) {
		Boolean bodyUpdated = (Boolean) result;
		// A null or false result means nothing was written, so no reload is started.
		if (bodyUpdated != null && bodyUpdated) {
			if (!isCancelled()) {
				new ReloadMessageTask(fragment, fragment.taskContext).execute(new Void[0]);
			}
		}
	}

	public LoadBodyTextTask(final MailMessageQueryListFragment fragment, TaskContext context, long accountId, long mailboxId) {
		super(context);
        this.fragment = fragment;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
	}
	
	private Boolean updateSumupText() {
    	Cursor cursor = null;
        try {
        	// Only the virtual mailboxes -3 (unread) and -4 (favorites) are handled; accountId -1
        	// means all accounts. Any other id yields no cursor and false.
        	if (mailboxId == -3) {
        		if (accountId != -1) {
        			cursor = fragment.database.getUnreadUnsummarizedBodies(accountId);
        		} else {
        			cursor = fragment.database.getUnreadUnsummarizedBodiesAll();
        		}
        	} else if (mailboxId == -4) {
        		if (accountId != -1) {
        			cursor = fragment.database.getFavoriteUnsummarizedBodies(accountId);
        		} else {
        			cursor = fragment.database.getFavoriteUnsummarizedBodiesAll();
        		}
        	}
        	
        	if (cursor == null) {
        		return false;
        	}
        	
    		ContentResolver contentResolver = fragment.context.getContentResolver();
    		
    		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    		if (cursor.moveToFirst()) {
    			do {
    				// The cursor columns are read in the order id, account, HTML, plain text,
    				// existing summary; the database query must keep that order.
    				MessageBodyRow body = new MessageBodyRow();
    				body.messageId = cursor.getLong(0);
    				body.accountId = cursor.getLong(1);
    				body.htmlText = cursor.getString(2);
    				body.plainText = cursor.getString(3);
    				body.sumupText = cursor.getString(4);
    				
    				if (body.htmlText == null) {
    					body.htmlText = "";
    				}
    				
    				if (body.plainText == null) {
    					body.plainText = "";
    				}
    				
    				if (body.sumupText == null) {
    					body.sumupText = "";
    				}
    				
    				// Rows with no body at all, or with a summary already, get no update; continue
    				// in a do-while still evaluates the loop condition, so the cursor advances.
    				if (body.htmlText.length() == 0 && body.plainText.length() == 0) {
    					continue;
    				}
    				
    				if (body.sumupText.length() > 0) {
    					continue;
    				}
    				
    				// Parsing sumup text
    				try {
    					String text = body.plainText;
    					// HTML wins over plain text when both exist. Example: a 1000-character
    					// stripped body is cut to 640 characters, each run of line breaks becomes
    					// one space, then any other whitespace run is collapsed and the ends
    					// trimmed.
    					if (!TextUtils.isEmpty(body.htmlText)) {
    						text = HtmlStripper.stripHtml(body.htmlText);
    					}

    					if (!TextUtils.isEmpty(text)) {
    						if (text.length() > 640) {
    							text = text.substring(0, 640);
    						}
    						text = text.replaceAll("(\\r|\\n)+", " ");
    						text = text.replaceAll("\\s+", " ");
    						text = text.trim();
    					}
    					body.sumupText = text;
    				} catch(Exception e) {
    					body.sumupText = "";
    				}
    				
    				
    				ContentValues values = new ContentValues();
    				values.put("sumupText", body.sumupText);
    				ContentProviderOperation op1 = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, body.messageId)).withValues(values).build();
    				ops.add(op1);    				
					
    			} while(cursor.moveToNext() && !isCancelled());
    		}
    		
    		if (!ops.isEmpty()) {
    			contentResolver.applyBatch("com.zendato.email.lite.blue.provider", ops);
    			return true;
    		}
    		
        } catch(Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageQueryListFragment", "putLoadBodyTextTask - Exception=[" + e.getMessage() + "]", e);
            }
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        
        return false;
    }	
}
