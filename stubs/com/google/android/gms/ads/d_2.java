// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.d_2 as the app calls it).
package com.google.android.gms.ads;

public final class d_2 {
	// BANNER
	public static final d_2 a = new d_2();
	// LEADERBOARD
	public static final d_2 d = new d_2();
	// SMART_BANNER
	public static final d_2 g = new d_2();
}
