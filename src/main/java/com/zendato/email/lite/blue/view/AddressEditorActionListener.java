/*
 * Hands the trimmed input of an EditTextAddress to its parser when the keyboard's action key is
 * pressed.
 */
package com.zendato.email.lite.blue.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key (next, done) adds the typed text as an address.
 */
final class AddressEditorActionListener implements TextView.OnEditorActionListener {
	final EditTextAddress address;

	AddressEditorActionListener(EditTextAddress edittext) {
		address = edittext;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		String text = address.getInputText().trim();
		// Empty input returns false, so the keyboard's default action still runs.
		if (text.length() == 0)
			return false;
		if (address.parseAndAddAddress(text, text.indexOf('"'), text.lastIndexOf('"'),
				text.lastIndexOf('"'), text.length())) {
			address.inputField.setText("");
		}
		// The action is consumed so a bad address stays in the field to be corrected.
		return true;
	}
}
