// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android.ba as the app calls
// it): it sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public final class ba {

	// send
	public final void a(Map params) {
	}

	// set
	public final void a(String key, String value) {
	}
}
