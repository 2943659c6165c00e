/*
 * Supplies the platform with both the single-object parcel constructor path and typed arrays of
 * BundleSetupAccountOptionAlias, so arrays of these objects can also be read back from a parcel.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BundleSetupAccountOptionAlias from a parcel.
 */
final class BundleSetupAccountOptionAltCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new BundleSetupAccountOptionAlias(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new BundleSetupAccountOptionAlias[size];
    }
}
