/*
 * Parcelable creator that rebuilds BundleSetupAccount objects from a parcel and allocates typed
 * arrays of them when the platform unparcels several at once.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleSetupAccountCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new BundleSetupAccount(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new BundleSetupAccount[size];
    }
}
