/*
 * Parcelable creator that rebuilds LockPatternView.SavedState objects from a parcel and allocates
 * typed arrays of them.
 */
package com.zendato.email.lite.blue.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
        implements Parcelable.Creator
{

    SavedStateCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new LockPatternView.SavedState(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new LockPatternView.SavedState[i];
    }
}
