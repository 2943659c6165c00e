/*
 * Forwards a click on the title bar's left button to the notification fragment's callback as
 * onBack; clicks from other views, or with no callback set, do nothing.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class NotificationBackClickListener implements View.OnClickListener {

	final MailSettingsNotificationFragment fragment;
	
	NotificationBackClickListener(final MailSettingsNotificationFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		
		switch(view.getId()) {
		
		case R.id.btn_title_left:
			if (fragment.callback != null) fragment.callback.onBack();
			break;
				
		}
	}
}
