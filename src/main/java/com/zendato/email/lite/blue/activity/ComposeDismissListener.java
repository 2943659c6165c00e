/*
 * Callback that takes the compose screen out of sending mode, via setSendingMode(false), when
 * whatever it is registered with reports completion.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.SimpleCallback;

final class ComposeDismissListener
    implements SimpleCallback {
	
	final MailMessageCompose outer;

	ComposeDismissListener(MailMessageCompose p_parent) {
		outer = p_parent;
		return;
	}
	
	@Override
	public final void onComplete() {
		outer.setSendingMode(false);
		return;
	}

} // class
