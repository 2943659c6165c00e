/*
 * Wraps one stored, lower-cased address for a settings list; the address never changes after
 * construction.
 */
package com.zendato.email.lite.blue.theme;

/**
 * One address of a SenderFilterStore list, as the settings list shows it.
 */
public final class TrustedSenderEntry {
	public final String address;

	TrustedSenderEntry(String address) {
		this.address = address;
	}
}
