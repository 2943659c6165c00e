/*
 * Click handler for the button beside an EditTextAddress: it first removes any marked address
 * chips and resets the button's background to the add-address look, and only when nothing is
 * marked does it notify the field's editor listener, if one is set.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.ThemeManager;

/**
 * The button beside the field: with marked chips it deletes them, else the host opens the
 * contacts.
 */
final class OpenContactsClickListener implements View.OnClickListener {
	final EditTextAddress address;

	OpenContactsClickListener(EditTextAddress edittext) {
		address = edittext;
	}

	@Override
	public final void onClick(View view) {
		if (address.hasMarkedAddress()) {
			address.removeMarkedAddresses();
			address.contactsButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_add_address_selector));
		} else if (address.listener != null) {
			address.listener.onEditorChanged(address);
		}
	}
}
