/*
 * Rebuilds a BundleImageViewer from a Parcel and allocates BundleImageViewer arrays, acting as the
 * Parcelable creator for that type.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleImageViewerCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BundleImageViewer(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleImageViewer[size];
    }
}
