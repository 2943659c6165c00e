// Stand-in for Google Analytics v3's GoogleAnalytics (com.google.analytics.tracking.android.aj as the
// app calls it): one tracker per name, whose hits stay on the device (nothing is sent outside).
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class aj {
	private static aj instance = null;

	private final Map trackers = new HashMap();

	// getInstance
	public static aj a(Context context) {
		if (instance == null) {
			instance = new aj();
		}
		return instance;
	}

	// getTracker: the same tracker for the same name
	public final synchronized ba a(String name, String trackingId) {
		ba tracker = (ba) trackers.get(name);
		if (tracker == null) {
			tracker = new ba(name, trackingId);
			trackers.put(name, tracker);
		}
		return tracker;
	}
}
