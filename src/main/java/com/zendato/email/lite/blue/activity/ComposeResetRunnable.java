/*
 * Posted by the back button in sending mode; it leaves sending mode and hides the keyboard on a
 * later UI turn.
 */
package com.zendato.email.lite.blue.activity;

final class ComposeResetRunnable implements Runnable {
	final ComposeButtonClickListener parent;
	ComposeResetRunnable(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}
	@Override
	public final void run() {
		parent.compose.setSendingMode(false);
		MailMessageCompose.hideKeyboard(parent.compose);
	}
}
