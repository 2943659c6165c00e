// Stand-in for Google Play services' Status (the status that com.google.android.gms.internal.hl$b
// carries); it holds nothing here, so it writes nothing.
package com.google.android.gms.common.api;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class Status implements SafeParcelable {

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
}
