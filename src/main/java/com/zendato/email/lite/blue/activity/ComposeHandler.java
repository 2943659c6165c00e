/*
 * Main-thread Handler for the compose screen with three message codes. Code 0 appends body text
 * followed by the account's signature. Code 1 starts a SaveMessageTask unless one is already held
 * in aliasHelper. Code 2 shows the attachment display error dialog. postBodyText sends code 0
 * carrying the text.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Handler;
import android.os.Message;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;

final class ComposeHandler
	extends Handler {
	
	final MailMessageCompose outer;

	ComposeHandler(MailMessageCompose p_parent) {
		outer = p_parent;
		return;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case 0: { // body text
				final String _body = (String)msg.obj;
				outer.appendBodyAndSignature(_body, outer.account.signature);
				break;
			}
			case 1: { // save message
				// Only one save runs at a time: a request arriving while aliasHelper is non-null
				// is dropped and logged when file logging is on. msg.obj must be a Boolean draft
				// flag.
				if (outer.aliasHelper == null) {
					final Boolean _isDraft = (Boolean)msg.obj;
					outer.aliasHelper = new SaveMessageTask(outer, _isDraft);
					outer.aliasHelper.execute();
				}
				else {
					if (DebugLog.logToFileEnabled) 
						DebugLog.warn("MailMessageCompose", 
							"saveMessageToSend" +
							" - SaveComposeToSendTask Is Not NULL"); 
				}
				break;
			}
			case 2: // attachment display error
				com.zendato.email.lite.blue.view.DialogFactory.messageDialogFromResource(
						outer, R.string.message_view_display_attachment_toast, 
						4278190080L, null).show();
				break;
			default:
				break;
		} // message
		return;
	}
	
	public final void postBodyText(String bodyText) {
		// Message.obtain takes a message from the pool and targets this handler, so handleMessage
		// receives it as case 0.
		final Message message = Message.obtain(this, 0);
		message.obj = bodyText;
		sendMessage(message);
		return;
	}
	
} // class
