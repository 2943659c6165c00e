package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;

final class SetReadTask2 extends BackgroundTask
{
	private long messageId = -1;
	private boolean read = false;
	final MailMessageViewFragment owner;
	
	public SetReadTask2(MailMessageViewFragment owner, TaskContext context, long messageId, boolean read)
	{
		super(context);
		
		this.owner = owner;
		this.messageId = messageId;
		this.read = read;
	}
	
	@Override
	protected final Object doInBackground()
	{
		this.owner.downloadTracker.setMessageFavorite(this.messageId, this.read);
		
		return null;
	}
	
	@Override
	protected final void onSuccess(final Object result)
	{
		MailingController.setAccountEnabled(this.messageId, this.read);
	}
}
