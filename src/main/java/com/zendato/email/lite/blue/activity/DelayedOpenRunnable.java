/*
 * Defers a call to the activity's showLastUpdate with a stored id, so it can be posted to a
 * handler and run later on that handler's thread instead of inside the caller.
 */
package com.zendato.email.lite.blue.activity;

final class DelayedOpenRunnable implements Runnable
{
	final MailNavigationListener listener;

	private final long messageId;

	DelayedOpenRunnable(final MailNavigationListener listener, final long messageId)
	{
		this.listener = listener;

		this.messageId = messageId;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		listener.activity.showLastUpdate(messageId, false);
	}
}
