/*
 * Dismiss handler installed on the time wheel popup; its onDismiss is empty, so closing the popup
 * reports nothing.
 */
package com.zendato.email.lite.blue.view;

import android.widget.PopupWindow;

final class TimeWheelDismissListener implements PopupWindow.OnDismissListener {

	final TimeWheelPopup timeWheel;

	TimeWheelDismissListener(TimeWheelPopup timewheelpopup2) {
		timeWheel = timewheelpopup2;

	}

	public final void onDismiss() {

	}
}
