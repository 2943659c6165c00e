/*
 * Stores a message's star state through the fragment's downloadTracker in doInBackground, then on
 * success announces the change using the same id and value.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;

final class MessageViewFavoriteTask extends BackgroundTask
{
	private long messageId = -1;
	private boolean favorite = false;
	final MailMessageViewFragment owner;
	
	public MessageViewFavoriteTask(MailMessageViewFragment owner, TaskContext context, long messageId, boolean favorite)
	{
		super(context);
		
		this.owner = owner;
		this.messageId = messageId;
		this.favorite = favorite;
	}
	
	@Override
	protected final Object doInBackground()
	{
		this.owner.downloadTracker.setMessageFavorite(this.messageId, this.favorite);
		
		return null;
	}
	
	@Override
	protected final void onSuccess(final Object result)
	{
		// Listeners receive exactly the message id and favorite value that were written, so they
		// can update without reading the store again.
		MailingController.notifyFavoriteChanged(this.messageId, this.favorite);
	}
}
