/*
 * Rebuilds a BundleRingTone from a Parcel and allocates BundleRingTone arrays, acting as the
 * Parcelable creator for that type.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleRingToneCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BundleRingTone(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleRingTone[size];
    }
}
