/*
 * When the color picker popup closes, clears the compose screen's signatureView field, which
 * ComposeClickListener2 sets to the popup when opening it.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class ColorPickerDismissListener
	implements PopupWindow.OnDismissListener {

	final ComposeClickListener2 parent;
	
	ColorPickerDismissListener(ComposeClickListener2 p_parent) {
		parent = p_parent;
		return;
	}
	
	@Override
	public final void onDismiss() {
		parent.outer.signatureView = null;
	}
}
