/*
 * Rebuilds PaneTwoLayout$SavedState from a Parcel through its byte-marked constructor and
 * allocates arrays of it for the Parcelable mechanism.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class PaneTwoLayoutSavedStateCreator implements Parcelable.Creator {
    @Override
	public final Object createFromParcel(Parcel parcel) {
        return new PaneTwoLayout$SavedState(parcel, (byte) 0);
    }

    @Override
	public final Object[] newArray(int size) {
        return new PaneTwoLayout$SavedState[size];
    }
}
