/*
 * Keeps two address sets in a private SharedPreferences file under the keys SAFE_SENDERS and
 * SPAM_SENDERS, behind one process-wide instance. Lookups lower-case the address and read the
 * stored set on each call. Changes go through a TrustedSenderEditor, which copies the set, edits
 * the copy and writes it back with apply. The listing methods sort a copy of a set and wrap each
 * address in a TrustedSenderEntry.
 */
package com.zendato.email.lite.blue.theme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * The two sender lists: the safe senders, whose pictures are shown without asking, and the
 * blocked senders, whose new mail goes to Junk. Addresses are kept in lower case, so a sender
 * matches whatever the case of its address.
 */
public final class SenderFilterStore {

	private static SenderFilterStore instance = null;

	static final String SAFE_SENDERS = "SAFE_SENDERS";
	static final String SPAM_SENDERS = "SPAM_SENDERS";

	final SharedPreferences preferences;

	private SenderFilterStore(Context context) {
		// The application context is kept, so the singleton holds no reference to whichever
		// Activity first asked for it.
		this.preferences = context.getApplicationContext().getSharedPreferences("InoMail.SenderFilterPreferences",
				Context.MODE_PRIVATE);
	}

	public static synchronized SenderFilterStore getInstance(Context context) {
		if (instance == null) {
			instance = new SenderFilterStore(context);
		}
		return instance;
	}

	public boolean isSafeSender(String address) {
		// A null address never matches; stored entries are already lower case because the editor
		// lower-cases them before saving.
		return address != null && read(SAFE_SENDERS).contains(address.toLowerCase());
	}

	public boolean isSpamSender(String address) {
		return address != null && read(SPAM_SENDERS).contains(address.toLowerCase());
	}

	public void addSafeSender(String address) {
		TrustedSenderEditor editor = edit();
		editor.add(address);
		editor.apply();
	}

	public void addSpamSender(String address) {
		// getStore gives the editor of SPAM_SENDERS, while edit gives the one of SAFE_SENDERS.
		TrustedSenderEditor editor = getStore();
		editor.add(address);
		editor.apply();
	}

	public void removeSpamSender(String address) {
		// Removing an address that is not listed still writes the unchanged set back.
		TrustedSenderEditor editor = getStore();
		editor.remove(address);
		editor.apply();
	}

	/** The safe senders, sorted. */
	public ArrayList getSenders() {
		return entries(SAFE_SENDERS);
	}

	/** The blocked senders, sorted. */
	public ArrayList getOtherSenders() {
		return entries(SPAM_SENDERS);
	}

	/** An editor of the safe senders. */
	public TrustedSenderEditor edit() {
		return new TrustedSenderEditor(this, SAFE_SENDERS);
	}

	/** An editor of the blocked senders. */
	public TrustedSenderEditor getStore() {
		return new TrustedSenderEditor(this, SPAM_SENDERS);
	}

	final Set<String> read(String key) {
		// The empty HashSet is returned when the key has never been written. Callers must not
		// change the returned set, which is why the editor copies it.
		return this.preferences.getStringSet(key, new HashSet<String>());
	}

	private ArrayList entries(String key) {
		ArrayList result = new ArrayList();
		// The TreeSet copy puts the addresses in natural String order, so a stored set of b@x and
		// a@x lists as a@x, then b@x.
		Iterator<String> it = new TreeSet<String>(read(key)).iterator();
		while (it.hasNext()) {
			result.add(new TrustedSenderEntry(it.next()));
		}
		return result;
	}
}
