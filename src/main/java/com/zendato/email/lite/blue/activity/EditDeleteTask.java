/*
 * Deletes one message in the background, choosing among the download tracker's delete operations
 * by action code, the owning fragment's folder type and the account's protocol, then notifies
 * MailingController and the optional listener on the UI thread. The message record loaded in
 * doInBackground becomes the result handed to onSuccess, so a missing message, or a missing
 * account on the account path, skips all notification.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

	final class EditDeleteTask extends BackgroundTask
	{
		private final long messageId;
		private final int action;
		final MailMessageViewFragment owner;
		public EditDeleteTask(MailMessageViewFragment owner, TaskContext context, long messageId, int action, MoveCompleteListener listener)
		{
			super(context);
			
			this.owner = owner;
			this.messageId = messageId;
			this.action = action;
			this.listener = listener;
		}
		
		/**
		 * Declared after the constructor but assigned in it; null means no completion callback.
		 */
		private MoveCompleteListener listener = null;
		
		@Override
		protected final Object doInBackground()
		{
			MessageRecord mMessage = MessageRecord.getById(this.messageId);
			
			if(mMessage != null)
			{
				// Action 1 or folder type 2 goes straight to deleteMessageComplete without loading
				// the account; otherwise POP3 accounts purge on action 2 and apply the delete
				// policy for other actions, and all other accounts use deleteMessage.
				if(action == 1 || this.owner.folderType == 2)
				{
					this.owner.downloadTracker.deleteMessageComplete(mMessage.accountKey, mMessage.id);
				}
				else
				{
					final EmailContent.Account mAccount = EmailContent.Account.restoreAccountWithId(mMessage.accountKey);

					// Returning null makes onSuccess skip notification even though the message was
					// found.
					if (mAccount == null)
						return null;
					
					if(mAccount.isPop3())
					{
						if(action == 2)
							this.owner.downloadTracker.purgeTrashedMessage(mAccount, mMessage);
						else
							this.owner.downloadTracker.deleteMessageWithPolicy(mAccount, mMessage);
					}
					else
						this.owner.downloadTracker.deleteMessage(mMessage.accountKey, mMessage.id);
				}
			}
			
			return mMessage;
		}
		
		@Override
		protected final void onSuccess(final Object result) 
		{	
			final MessageRecord message = (MessageRecord)result;
			
			if(message != null)
			{
				try
				{
					// Any exception from the notification or the listener is caught and logged, so
					// it never escapes onSuccess.
					MailingController.notifyMessageDeleted(message.accountKey, message.mailboxKey, this.owner.folderType, message.id);
					
					if(this.listener != null)
						this.listener.onComplete(this.messageId);
				}
				catch(Exception e)
				{
					if (DebugLog.logToFileEnabled) 
						DebugLog.error("MailMessageViewFragment", "DispatchEditDeleteMessage.onSuccess - Exception=["+e.getMessage()+"]",e);
				}
			}
		}
	}
