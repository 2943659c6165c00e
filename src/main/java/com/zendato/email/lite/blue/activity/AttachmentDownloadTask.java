/*
 * Background task that adds an attachment id to the owning fragment's pending set and asks the
 * fragment's download tracker to load that attachment asynchronously, reporting to the fragment's
 * download listener; the result is ignored and onSuccess does nothing, so completion arrives only
 * through that listener.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;

final class AttachmentDownloadTask extends BackgroundTask
{
	private long accountId = -1;
	private long mailboxId = -1;
	private long messageId = -1;
	private long attachmentId = -1;
	final MailMessageViewFragment owner;

	public AttachmentDownloadTask(MailMessageViewFragment owner, TaskContext context, long accountId, long mailboxId, long messageId, long attachmentId)
	{
		super(context);
		
		this.owner = owner;
		this.accountId = accountId;
		this.mailboxId = mailboxId;
		this.messageId = messageId;
		this.attachmentId = attachmentId;
	}
	
	@Override
	protected final Object doInBackground() 
	{
		// While this id stays in the set, ShowBodyRunnable leaves the progress indicator showing.
		this.owner.pendingItems.add(this.attachmentId);
		this.owner.downloadTracker.loadAttachmentAsync(this.accountId, this.mailboxId, this.messageId, this.attachmentId, this.owner.downloadListener);
		
		return false;
	}

	@Override
	protected final void onSuccess(final Object result) 
	{	
	}
}
