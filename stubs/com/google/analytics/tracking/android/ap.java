// Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android.ap as the app
// calls it): builds the hit parameters (&t, &ec, &ea, &el, &ev, &exd, &exf).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public final class ap {

	private final Map params = new HashMap();

	private ap(String hitType) {
		params.put("&t", hitType);
	}

	// createEvent
	public static ap a(String category, String action, String label, Long value) {
		ap builder = new ap("event");
		builder.params.put("&ec", category);
		builder.params.put("&ea", action);
		builder.params.put("&el", label);
		builder.params.put("&ev", value == null ? null : value.toString());
		return builder;
	}

	// createAppView
	public static ap b() {
		return new ap("appview");
	}

	// createException
	public static ap a(String description, boolean fatal) {
		ap builder = new ap("exception");
		builder.params.put("&exd", description);
		builder.params.put("&exf", fatal ? "1" : "0");
		return builder;
	}

	// build
	public final Map a() {
		return new HashMap(params);
	}
}
