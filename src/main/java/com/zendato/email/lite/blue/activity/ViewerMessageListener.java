/*
 * Listens for controller messages and re-applies the activity's theme to its main view when a
 * message with code 20 arrives; every other code is ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.MessageListener;

final class ViewerMessageListener implements MessageListener {

	final MailMessageViewActivity activity;

	ViewerMessageListener(MailMessageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(Message message) {
		switch(message.what){
		case 20:
			activity.applyTheme(activity.mainView);
			break;
		}
	}
}
