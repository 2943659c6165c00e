/*
 * Rebuilds a BundleConfiguration from a Parcel and allocates BundleConfiguration arrays, acting as
 * the Parcelable creator for that type.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleConfigurationCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BundleConfiguration(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleConfiguration[size];
    }
}
