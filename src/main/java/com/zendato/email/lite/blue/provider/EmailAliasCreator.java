/*
 * A Parcelable.Creator that rebuilds an EmailContent.EmailAlias through its Parcel constructor and
 * allocates typed EmailAlias arrays of the requested size.
 */
package com.zendato.email.lite.blue.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link EmailContent.EmailAlias} instances from parcels.
 */
final class EmailAliasCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new EmailContent.EmailAlias(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailContent.EmailAlias[size];
    }
}
