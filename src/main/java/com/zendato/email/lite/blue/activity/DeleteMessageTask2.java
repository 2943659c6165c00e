/*
 * Deletes one message in the background and then drops its row from the fragment's list.
 * doInBackground looks the record up by id, picks one of three controller calls from the local
 * flag, the fragment's mailbox type and the account's protocol, and returns the record. onSuccess
 * then broadcasts the deletion, removes the matching MessageItem from fragment.messageItems and
 * refreshes the adapter.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

final class DeleteMessageTask2 extends BackgroundTask {
	final MailMessageQueryListFragment fragment;
    private long messageId;
    private boolean local;
    
    @Override
    protected final Object doInBackground() {
        MessageRecord message = MessageRecord.getById(messageId);
        if (message != null) {
            // Local deletes and mailbox types 3 and 2 go straight to deleteMessageComplete; every
            // other case needs the account row to choose between a POP3 policy delete and a plain
            // delete.
            if (local
                || fragment.mailboxType == 3
                || fragment.mailboxType == 2) {
                fragment.controller.deleteMessageComplete(
                        message.accountKey, message.id);
            } else {
                EmailContent.Account account = EmailContent.Account.restoreAccountWithId(message.accountKey);
                // If the account row is gone, nothing is deleted and null is handed to onSuccess.
                if (account == null) {
                	return null;
                }
                if (account.isPop3()) {
                    fragment.controller.deleteMessageWithPolicy(account, message);
                } else {
                    fragment.controller.deleteMessage(message.accountKey, message.id);
                }
            }
            // The returned record tells onSuccess which row to remove.
            return message;
        }
        return null;
    }
    
    @Override
    protected final void onSuccess(Object result) {
        MessageRecord message = (MessageRecord) result;
    	try {
    		if (message != null) {
    	        MailingController.notifyMessageDeleted(message.accountKey, message.mailboxKey, fragment.mailboxType, message.id);
    		}
            
		   	// The item is looked up by message id and removed before notifyDataSetChanged, so the
		   	// adapter redraws without the deleted row.
		   	MessageItem item = fragment.findMessageItem(message.id);
		   	if (item != null) {
		    	fragment.messageItems.remove(item);
		   	}
		   	
	        fragment.adapter.notifyDataSetChanged();
	        
    	} catch(Exception e) {
    		if (DebugLog.logToFileEnabled) {
    			DebugLog.error("MailMessageQueryListFragment", "DispatchEditDeleteMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
    		}
    	}
    }    
    
    public DeleteMessageTask2(final MailMessageQueryListFragment fragment, TaskContext context, long messageId, boolean local) {
        super(context);
        this.fragment = fragment;
        this.messageId = messageId;
        this.local = local;
    }
}
