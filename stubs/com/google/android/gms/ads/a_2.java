// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.a_2 as the app calls it).
package com.google.android.gms.ads;

public abstract class a_2 {

	// onAdLoaded
	public void a() {
	}

	// onAdFailedToLoad
	public void a(int errorCode) {
	}

	// onAdOpened
	public void b() {
	}

	// onAdClosed
	public void c() {
	}

	// onAdLeftApplication
	public void d() {
	}
}
