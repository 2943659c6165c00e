/*
 * Turns the delete key on an empty address input into chip removal.
 */
package com.zendato.email.lite.blue.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Delete on an empty input removes the marked chips, or the last chip when none is marked.
 */
final class AddressKeyListener implements View.OnKeyListener {
	final EditTextAddress address;

	AddressKeyListener(EditTextAddress edittext) {
		address = edittext;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the key-down half acts, so one press never removes two chips.
		if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		// With text present, the key falls through to the EditText to delete a character.
		if (address.getInputText().length() != 0 || address.hasNoAddresses())
			return false;
		if (address.hasMarkedAddress())
			address.removeMarkedAddresses();
		else
			address.removeLastAddress();
		// The contacts button's background is set back to the theme's add-address selector after
		// each removal.
		address.contactsButton.setBackgroundResource(
				com.zendato.email.lite.blue.theme.ThemeManager.getResource(com.zendato.email.lite.blue.R.drawable.btn_add_address_selector));
		// Consumed, so the EditText does not also handle the key.
		return true;
	}
}
