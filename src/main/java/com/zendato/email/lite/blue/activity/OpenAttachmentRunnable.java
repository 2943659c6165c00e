/*
 * Opens the attachment chooser on a later UI turn, then sets slide-from-bottom and hold as the
 * pending transition animations.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;

final class OpenAttachmentRunnable implements Runnable {
	final ComposeButtonClickListener parent;
	OpenAttachmentRunnable(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}
	
	@Override
	public final void run() {
		MailFileAttachExplore.startChooser(parent.compose);
		parent.compose.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
}
