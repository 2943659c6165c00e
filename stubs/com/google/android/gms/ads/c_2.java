// Stand-in for Google Mobile Ads' AdRequest.Builder (com.google.android.gms.ads.c_2 as the app calls it).
package com.google.android.gms.ads;

public final class c_2 {

	// addKeyword
	public final c_2 a(String keyword) {
		// The keyword is dropped here; the real builder adds it to the request.
		return this;
	}

	// build
	public final b_2 a() {
		return new b_2();
	}
}
