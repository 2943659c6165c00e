/*
 * Rebuilds a BundleMessageThreadList from a Parcel and allocates BundleMessageThreadList arrays,
 * acting as the Parcelable creator for that type.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleMessageThreadListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BundleMessageThreadList(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleMessageThreadList[size];
    }
}
