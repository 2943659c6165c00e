/*
 * Reopens a collapsed EditTextAddress on the first touch of a gesture.
 */
package com.zendato.email.lite.blue.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a collapsed field opens it again, showing the chips.
 */
final class AddressTouchListener implements View.OnTouchListener {
	final EditTextAddress address;

	AddressTouchListener(EditTextAddress edittext) {
		address = edittext;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN is checked, so this runs once per gesture, not on every move.
		if (event.getAction() == MotionEvent.ACTION_DOWN && address.isCollapsed())
			address.setFocused(false);
		// The input field still gets the touch, for focus and the cursor.
		return false;
	}
}
