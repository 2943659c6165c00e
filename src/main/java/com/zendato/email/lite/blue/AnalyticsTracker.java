/*
 * Wraps one analytics tracker, created from the ga_trackingId string resource and kept in static
 * fields. The static track methods rely on getInstance having run first, so each one calls
 * InoMail.getAnalytics() before it touches defaultTracker. Every failure, including a tracker that
 * was never set up, is caught and dropped, so tracking never throws to callers.
 */
package com.zendato.email.lite.blue;

import android.content.Context;

import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.ap;
import com.google.analytics.tracking.android.az;
import com.google.analytics.tracking.android.ba;

public final class AnalyticsTracker {

	private static AnalyticsTracker instance = null;
	private static aj googleAnalytics = null;
	private static ba defaultTracker = null;

	private AnalyticsTracker(Context context) {
		googleAnalytics = com.google.analytics.tracking.android.aj.a(context);
		final String trackingId = context.getResources().getString(R.string.ga_trackingId);
		defaultTracker = googleAnalytics.a(trackingId, trackingId); 
	}
	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static AnalyticsTracker getInstance(Context context) {
		if(instance == null)
			instance = new AnalyticsTracker(context);
		return instance;
	}

	public static void trackEvent(String category, String action, Long value) { 
		try {
			// Forces the constructor to have run so defaultTracker is assigned; if it is still
			// null, the send below throws and the empty catch swallows it.
			InoMail.getAnalytics();
			defaultTracker.a(ap.a(category, "CLICK", action, value).a());
		}
		catch (Exception e1) {} 
	}

	public static void trackScreen(String screen) { 

		try {

			InoMail.getAnalytics();
			// Sets &cd only for this one hit, and the line after the send resets it to null so
			// later hits from the shared tracker do not carry the screen name.
			defaultTracker.a("&cd", screen);
			defaultTracker.a(com.google.analytics.tracking.android.ap.b().a());
			defaultTracker.a("&cd", null);
		}
		catch (Exception e1) {} 		
	}

	public static void trackException(Context context, Exception ex) { 
		try { 
			InoMail.getAnalytics();

			final az exceptionReporter = new az(context);

			final String extendedDescription = exceptionReporter.a(Thread.currentThread().getName(), ex);
			defaultTracker.a(com.google.analytics.tracking.android.ap.a(extendedDescription, false).a());
		}
		catch (Exception e1) {} 
	}
}
