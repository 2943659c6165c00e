/*
 * A Parcelable.Creator that rebuilds an EmailContent.HostAuth through its Parcel constructor and
 * allocates typed HostAuth arrays of the requested size.
 */
package com.zendato.email.lite.blue.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link EmailContent.HostAuth} instances from parcels.
 */
final class HostAuthCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new EmailContent.HostAuth(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailContent.HostAuth[size];
    }
}
