/*
 * Holds a private copy of one stored address set, lets callers add or remove lower-cased
 * addresses, and writes the whole set back under its key on apply. When two editors of one key are
 * open at once, the set kept is the one from the last apply.
 */
package com.zendato.email.lite.blue.theme;

import java.util.HashSet;
import java.util.Set;

/**
 * Changes one of the SenderFilterStore lists; the changes are saved by apply.
 */
public final class TrustedSenderEditor {
	private final SenderFilterStore store;
	private final String key;
	private final Set<String> addresses;

	TrustedSenderEditor(SenderFilterStore store, String key) {
		this.store = store;
		this.key = key;
		// A copy: the set given by SharedPreferences must not be changed.
		this.addresses = new HashSet<String>(store.read(key));
	}

	public void add(String address) {
		if (address != null) {
			this.addresses.add(address.toLowerCase());
		}
	}

	public void remove(String address) {
		if (address != null) {
			this.addresses.remove(address.toLowerCase());
		}
	}

	public void apply() {
		// apply saves to disk asynchronously, but the new set is visible at once to later reads
		// through the same SharedPreferences.
		this.store.preferences.edit().putStringSet(this.key, this.addresses).apply();
	}
}
