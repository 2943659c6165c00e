// Stand-in for Google Analytics v3's StandardExceptionParser (com.google.analytics.tracking.android.az
// as the app calls it).
package com.google.analytics.tracking.android;

import android.content.Context;

public final class az {

	public az(Context context) {
	}

	// getDescription
	public final String a(String threadName, Throwable t) {
		return String.valueOf(t);
	}
}
