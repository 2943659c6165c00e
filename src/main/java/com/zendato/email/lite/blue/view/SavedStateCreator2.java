/*
 * Parcelable creator that rebuilds ViewPagerIndicator$SavedState objects from a parcel and
 * allocates typed arrays of them for Android's parceling.
 */
package com.zendato.email.lite.blue.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator2
	implements Parcelable.Creator
{

	SavedStateCreator2()
	{
	}

	public final Object createFromParcel(Parcel parcel)
	{
		return new ViewPagerIndicator$SavedState(parcel, (byte)0);
	}

	public final Object[] newArray(int i)
	{
		return new ViewPagerIndicator$SavedState[i];
	}
}
