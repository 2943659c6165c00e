/*
 * Passes the end of a view task on to the activity's onSwipeOpened, the only thing it does when
 * the task finishes.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.TaskCallback;

final class ViewListener implements TaskCallback
{
	final MailMessageActivity activity;

	ViewListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.view.TaskCallback#onFinished()
	 */
	@Override
	public final void onFinished()
	{
		activity.onSwipeOpened();
	}
}
