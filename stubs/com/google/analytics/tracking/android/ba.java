// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android.ba as the app calls
// it): send merges the tracker's fields into the hit and keeps the last hits here instead of sending.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ba {

	private static final int KEPT_HITS = 20;

	private final Map fields = new HashMap();

	private final List hits = new ArrayList();

	ba(String name, String trackingId) {
		fields.put("&tn", name);
		fields.put("&tid", trackingId);
	}

	// send
	public final synchronized void a(Map params) {
		Map hit = new HashMap(fields);
		hit.putAll(params);
		hits.add(hit);
		if (hits.size() > KEPT_HITS) {
			hits.remove(0);
		}
	}

	// set: a null value clears the field
	public final synchronized void a(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	/** The last hits sent, oldest first. */
	public final synchronized List sentHits() {
		return new ArrayList(hits);
	}
}
