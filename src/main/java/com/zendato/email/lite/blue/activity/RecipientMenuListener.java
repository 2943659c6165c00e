/*
 * Action run from the sender popup: opens the contact for the fragment's first sender address,
 * anchored to the sender name button.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.VoidCallback;

final class RecipientMenuListener implements VoidCallback {

	final MessageViewClickListener clickListener;

	RecipientMenuListener(MessageViewClickListener messageviewclicklistener) {
		clickListener = messageviewclicklistener;
	}

	@Override
	public final void perform() {
		// Index 0 is read directly. The popup that owns this listener is only created when the
		// sender list holds an address.
		MailMessageViewFragment.showContact(clickListener.fragment,
                clickListener.fragment.fromNameButton,
                clickListener.fragment.fromAddresses[0].getName(),
                clickListener.fragment.fromAddresses[0].getAddress());
	}
}
