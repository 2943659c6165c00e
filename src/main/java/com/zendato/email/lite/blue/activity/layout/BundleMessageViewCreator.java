/*
 * Rebuilds a BundleMessageView from a Parcel and allocates BundleMessageView arrays, acting as the
 * Parcelable creator for that type.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleMessageViewCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BundleMessageView(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleMessageView[size];
    }
}
