// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.b_2 as the app calls it).
package com.google.android.gms.ads;

/**
 * Holds no keywords or targeting, unlike the real AdRequest, which carries what its builder was
 * given.
 */
public final class b_2 {
}
