/*
 * Rebuilds a BundleMessageList from a Parcel and allocates BundleMessageList arrays, acting as the
 * Parcelable creator for that type.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleMessageListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BundleMessageList(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleMessageList[size];
    }
}
