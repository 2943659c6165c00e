// Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android.ap as the app
// calls it).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class ap {

	// createEvent
	public static ap a(String category, String action, String label, Long value) {
		return new ap();
	}

	// createAppView
	public static ap b() {
		return new ap();
	}

	// createException
	public static ap a(String description, boolean fatal) {
		return new ap();
	}

	// build
	public final Map a() {
		return new HashMap();
	}
}
