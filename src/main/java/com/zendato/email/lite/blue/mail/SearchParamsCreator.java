/*
 * Rebuilds a SearchParams from a parcel through its Parcel constructor, and makes SearchParams
 * arrays of the requested length.
 */
package com.zendato.email.lite.blue.mail;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchParamsCreator
    implements Parcelable.Creator
{

    SearchParamsCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new SearchParams(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new SearchParams[i];
    }
}
