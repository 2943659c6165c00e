/*
 * Parcelable creator for PaneDrawerLayout$SavedState that builds each state through its
 * two-argument constructor, always passing (byte) 0 as the second argument, and allocates typed
 * arrays.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class PaneDrawerLayoutSavedStateCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new PaneDrawerLayout$SavedState(parcel, (byte) 0);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new PaneDrawerLayout$SavedState[size];
    }
}
