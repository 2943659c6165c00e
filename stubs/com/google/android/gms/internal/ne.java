// Stand-in for Google Play services' parcel writer of hl$a (com.google.android.gms.internal.ne):
// writes the version code and the account.
package com.google.android.gms.internal;

import android.os.Parcel;

public class ne {

	static void a(hl$a value, Parcel parcel, int flags) {
		parcel.writeInt(value.a);
		parcel.writeParcelable(value.b, flags);
	}
}
