/*
 * Scrolls the compose form to the top after the Cc/Bcc toggle and, when the To field holds no
 * addresses, moves focus to the subject field.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.ScrollView;

final class FocusAfterScrollRunnable implements Runnable {
	final ComposeButtonClickListener parent;
	FocusAfterScrollRunnable(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}
	
	@Override
	public final void run() {
		parent.compose.scrollBar.fullScroll(ScrollView.FOCUS_UP);
		if(parent.compose.toAddressField.hasNoAddresses()) {
			parent.compose.subjectField.requestFocus();
		}
	}
}
