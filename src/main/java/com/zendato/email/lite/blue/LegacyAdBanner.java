/*
 * Builds an ad view for an activity and forwards its lifecycle. showBanner creates adView, picks
 * one of three sizes from screen layout, adds it to the container and attaches a LegacyAdListener.
 * requestAd must come after showBanner because it sends the request through adView. resume, pause
 * and destroy forward only while adView exists, and destroy clears it so the listener stops
 * calling back.
 */
package com.zendato.email.lite.blue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

public final class LegacyAdBanner {

	/**
	 * Shared with LegacyAdListener so both log under one tag.
	 */
	static public String logTag = "LegacyAd";
	private Activity activity = null;
	com.google.android.gms.ads.e adView = null;
	private ViewGroup container = null;
	/**
	 * Set by requestAd and called by LegacyAdListener when an ad arrives while adView is still
	 * set.
	 */
	AdReceiveListener interstitialListener = null;

	private com.google.android.gms.ads.a_2 adEventListener = new LegacyAdListener(this);

	public LegacyAdBanner(Activity activity) {
		this.activity = activity;
	}

	public final void showBanner(final ViewGroup bannerContainer) {

		final Resources resources = activity.getResources();
		adView = new com.google.android.gms.ads.e(activity);
		adView.a("ca-app-pub-0000000000000000/0000000000");

		// Two-pane on a large screen uses d_2.a, two-pane otherwise uses d_2.d, and single-pane
		// uses d_2.g.
		if(LayoutUtils.isTwoPaneEnabled(resources)) {
			if(LayoutUtils.isLargeScreen(resources)) {
				adView.a(com.google.android.gms.ads.d_2.a);
			}
			else {
				adView.a(com.google.android.gms.ads.d_2.d);
			}
		}
		else {
			adView.a(com.google.android.gms.ads.d_2.g);
		}
		bannerContainer.addView(adView);
		adView.a(adEventListener);
		container = bannerContainer;
	}

	public final void requestAd(AdReceiveListener listener) {

		com.google.android.gms.ads.c_2 request = new com.google.android.gms.ads.c_2();

		// If the keyword array cannot be read, the failure is logged and the request is still sent
		// with whatever keywords were added.
		try {

			interstitialListener = listener;
			final String KEYWORDS[] =  activity.getResources().getStringArray(R.array.ad_admob_google_keywords);
			for(String keyword : KEYWORDS) {
				request.a(keyword);
			}
		}
		catch (Exception ex) {
			DebugLog.error(logTag, "LoadBodyTask.onPostExecute - LoadFail Keywords", ex);
		}

		com.google.android.gms.ads.b_2 adRequest = request.a();
		adView.a(adRequest);
	}

	public final void resume() {
		if(adView != null) {
			adView.c();
		}
	}

	public final void pause() {
		if(adView != null) {
			adView.b();
		}
	}

	public final void destroy() {

		if(adView != null) {

			// adView is nulled only after the call succeeds; if it throws, the field stays set and
			// resume and pause keep forwarding to it.
			try {
				adView.a();
				adView = null;
			}
			catch (Exception e1) {
				DebugLog.error(logTag, "destroy - Exception=" + e1.getMessage(), e1);
			}
		}
	}
}
