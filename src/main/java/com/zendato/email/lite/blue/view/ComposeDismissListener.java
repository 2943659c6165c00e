/*
 * Forwards the popup window's dismiss event to the compose popup's listener as onDismissed, when
 * one is set.
 */
package com.zendato.email.lite.blue.view;

import android.widget.PopupWindow;

final class ComposeDismissListener implements PopupWindow.OnDismissListener {
	final ComposeOptionPopup popup;

	ComposeDismissListener(ComposeOptionPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onDismiss() {
		if (popup.listener != null) {
			popup.listener.onDismissed();
		}
	}
}
