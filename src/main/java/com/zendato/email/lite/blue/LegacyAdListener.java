/*
 * Listener attached to each banner that mostly logs events. It does two things beyond logging: on
 * error code 1 it retries with a bare request, and on an ad received it notifies the owner's
 * interstitialListener, but only while owner.adView is still set.
 */
package com.zendato.email.lite.blue;

import com.zendato.email.lite.blue.theme.DebugLog;

final class LegacyAdListener extends com.google.android.gms.ads.a_2 {   	

	final LegacyAdBanner owner;
	LegacyAdListener(LegacyAdBanner owner) {
		this.owner = owner;
	}
	@Override
	public final void c() {
		DebugLog.warn(LegacyAdBanner.logTag, "onDismissScreen - Dismiss Screen by Click Banner");
	}

	@Override
	public final void a(int errorCode) {
		// Codes 0 to 3 each log their own message, and only code 1 also retries; any other value,
		// such as 7, logs the default line.
		switch (errorCode) { 

		case 0: 
			DebugLog.warn(LegacyAdBanner.logTag, "onFailedToReceiveAd - Fail To Receive, ErrorCode=[INTERNAL_ERROR]");
			break;

		case 1: 
			DebugLog.warn(LegacyAdBanner.logTag, "onFailedToReceiveAd - Fail To Receive, ErrorCode=[INVALID_REQUEST]");
			try {
				// The retry uses a fresh request with no keywords, unlike requestAd, and any
				// failure in it is ignored.
				if(owner.adView != null) {
					com.google.android.gms.ads.b_2 mobAdRequest = new com.google.android.gms.ads.c_2().a();
					owner.adView.a(mobAdRequest);
				}
			}
			catch (Exception e1) {}
			break;
		case 2: 
			DebugLog.warn(LegacyAdBanner.logTag, "onFailedToReceiveAd - Fail To Receive, ErrorCode=[NETWORK_ERROR]");
			break;
		case 3: 
			DebugLog.warn(LegacyAdBanner.logTag, "onFailedToReceiveAd - Fail To Receive, ErrorCode=[NO_FILL]");
			break;
		default:
			DebugLog.warn(LegacyAdBanner.logTag, "onFailedToReceiveAd - Fail To Receive, default!!!!");
			break; 
		}
	}

	@Override
	public final void d() {
		DebugLog.warn(LegacyAdBanner.logTag, "onLeaveApplication - Leave Application");
	}

	@Override
	public final void b() {
		DebugLog.warn(LegacyAdBanner.logTag, "onPresentScreen - Present Screen");
	}

	@Override
	public final void a() {
		// A destroyed banner has adView null, so a late callback does nothing.
		if(owner.adView != null) {

			DebugLog.warn(LegacyAdBanner.logTag, "onReceiveAd - Reveive Advertisement, show AdInterstitial");

			try {
				if(owner.interstitialListener != null) {
					owner.interstitialListener.onAdReceived();
				}
			}
			catch (Exception e1) {
				DebugLog.error(LegacyAdBanner.logTag, "onReceiveAd - Exception=[" + e1.getMessage() + "]", e1);
			}
		} 
	}
}
