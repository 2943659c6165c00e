// Stand-in for Google Analytics v3's GoogleAnalytics (com.google.analytics.tracking.android.aj as the
// app calls it): its trackers record nothing outside.
package com.google.analytics.tracking.android;

import android.content.Context;

public final class aj {
	private static aj instance = null;

	// getInstance
	public static aj a(Context context) {
		if (instance == null) {
			instance = new aj();
		}
		return instance;
	}

	// getTracker
	public final ba a(String name, String trackingId) {
		return new ba();
	}
}
