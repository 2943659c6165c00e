package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Produces the same BundleSetupAccountOption type as BundleSetupAccountOptionCreator, so either
 * creator reads the same parcel layout.
 */
final class BundleSetupAccountOptionAltCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new BundleSetupAccountOption(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new BundleSetupAccountOption[size];
    }
}
