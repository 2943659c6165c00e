/*
 * Receives messages from the controller and reapplies the activity's theme when the message code
 * is 20; every other code is ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

final class MessageHandler implements com.zendato.email.lite.blue.controller.MessageListener
{
	final MailMessageActivity activity;

	MessageHandler(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 	
	 * @see com.zendato.email.lite.blue.controller.MessageListener#onMessage(android.os.Message)
	 */
	@Override
	public final void onMessage(final Message msg)
	{
		switch (msg.what) {
		case 20:
			activity.applyTheme();
			break;
		}
	}
}
