// Stand-in for Google Play services' parcel writer of hl$b (com.google.android.gms.internal.nf):
// writes the version code, the status and the results.
package com.google.android.gms.internal;

import android.os.Parcel;

public class nf {

	static void a(hl$b value, Parcel parcel, int flags) {
		parcel.writeInt(value.c);
		parcel.writeParcelable(value.a, flags);
		parcel.writeList(value.b);
	}
}
