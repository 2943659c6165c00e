/*
 * Sits between the input field and the host's own watcher, splitting typed text into chips at
 * commas.
 */
package com.zendato.email.lite.blue.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the input field: typed text goes on to the host's watcher, and a ',' ends an address,
 * which is then added as a chip. The collapsed summary text is not passed on.
 */
final class AddressTextWatcher implements TextWatcher {
	final EditTextAddress address;

	AddressTextWatcher(EditTextAddress edittext) {
		address = edittext;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// The host's watcher is optional; with none set, only the comma handling runs.
		if (!address.collapsed && address.textWatcher != null)
			address.textWatcher.beforeTextChanged(s, start, count, after);
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!address.collapsed && address.textWatcher != null)
			address.textWatcher.onTextChanged(s, start, before, count);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (!address.collapsed && address.textWatcher != null)
			address.textWatcher.afterTextChanged(s);
		if (address.collapsed)
			return;
		String text = s.toString();
		int separator = text.indexOf(',');
		if (separator >= 0) {
			String input = text.substring(0, separator).trim();
			if (input.length() == 0) {
				// A comma with only spaces before it is dropped on its own.
				s.delete(separator, separator + 1);
			} else if (address.parseAndAddAddress(input, input.indexOf('"'), input.lastIndexOf('"'),
					input.lastIndexOf('"'), input.length())) {
				s.delete(0, separator + 1);
			}
		}
	}
}
