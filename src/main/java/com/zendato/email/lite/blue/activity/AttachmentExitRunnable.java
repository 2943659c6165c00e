/*
 * Runnable that calls MailFileAttachExplore.startChooser from the compose screen and plays a
 * slide-from-bottom transition while the current screen is held.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;

final class AttachmentExitRunnable
	implements Runnable {
	
	final ComposeClickListener2 parent;
	
	AttachmentExitRunnable(ComposeClickListener2 p_parent) {
		parent = p_parent;
		return;
	}
	
	@Override
	public final void run() {
		MailFileAttachExplore.startChooser(parent.outer);
        parent.outer.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
        return;
	}

} // class
