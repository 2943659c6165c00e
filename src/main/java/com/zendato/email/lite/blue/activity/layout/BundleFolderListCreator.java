/*
 * Rebuilds a BundleFolderList from a Parcel and allocates BundleFolderList arrays, acting as the
 * Parcelable creator for that type.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleFolderListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BundleFolderList(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BundleFolderList[size];
    }
}
