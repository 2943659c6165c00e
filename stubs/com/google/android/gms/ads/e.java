// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads.e as the app calls it): a plain,
// empty view that asks for nothing and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class e extends FrameLayout {

	public e(Context context) {
		super(context);
	}

	// setAdUnitId
	public final void a(String adUnitId) {
	}

	// setAdSize
	public final void a(d_2 adSize) {
	}

	// setAdListener
	public final void a(a_2 adListener) {
	}

	// loadAd
	public final void a(b_2 adRequest) {
	}

	// resume
	public final void c() {
	}

	// pause
	public final void b() {
	}

	// destroy
	public final void a() {
	}
}
