/*
 * When the message menu is dismissed, has the fragment clear its message menu through
 * MailMessageViewFragment.clearMessageMenu.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class MessageRefreshListener implements MenuDismissCallback {

	final MailMessageViewFragment fragment;

	MessageRefreshListener(MailMessageViewFragment mailmessageviewfragment) {
		fragment = mailmessageviewfragment;
	}

	@Override
	public final void onMenuDismissed() {
		MailMessageViewFragment.clearMessageMenu(fragment);
	}
}
