/*
 * Gaining focus reopens a collapsed field. Losing focus first turns leftover text into a chip. The
 * field collapses only when the input is already empty and at least one chip exists.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Focus gained opens a collapsed field. Focus lost adds the typed text as an address and
 * collapses the chips into one line of text: the first address and the count of the others.
 */
final class AddressFocusChangeListener implements View.OnFocusChangeListener {
	final EditTextAddress address;

	AddressFocusChangeListener(EditTextAddress edittext) {
		address = edittext;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (address.isCollapsed())
				address.setFocused(false);
			return;
		}
		// Already collapsed: there is nothing to add or summarize.
		if (address.collapsed)
			return;
		String text = address.getInputText().trim();
		if (text.length() != 0) {
			// addInputAddress comes back here through setFocused(true) with the input cleared.
			address.inputField.setText("");
			// A rejected address goes back into the input, and the return keeps the field open so
			// it can be corrected.
			if (!address.addInputAddress(text))
				address.inputField.setText(text);
			return;
		}
		if (address.hasNoAddresses())
			return;
		AddressItem first = EditTextAddress.getFirstAddressItem(address);
		int others = address.addressViews.size() - 1;
		// Set before the summary text is written, so AddressTextWatcher neither parses it for
		// commas nor passes it on.
		address.collapsed = true;
		// With three chips the text is the first email followed by " +2"; with one chip it is just
		// that email.
		address.inputField.setText(others > 0 ? first.email + " +" + others : first.email);
		address.addressesLayout.setVisibility(RelativeLayout.GONE);
		address.relayoutAddresses();
	}
}
