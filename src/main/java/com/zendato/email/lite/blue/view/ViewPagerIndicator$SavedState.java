/*
 * Parcelable state that carries the indicator's current page on top of the View's base state.
 */
package com.zendato.email.lite.blue.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The page a ViewPagerIndicator shows, kept across a rebuild of its view.
 */
class ViewPagerIndicator$SavedState extends View.BaseSavedState
{
    public static final Parcelable.Creator CREATOR = new SavedStateCreator2();
    /**
     * Page index copied in by onSaveInstanceState and read back on restore.
     */
    int currentPage;

    ViewPagerIndicator$SavedState(Parcelable superState)
    {
        super(superState);
    }

    /**
     * The byte argument is unused; the page int is read after the super state, matching the order
     * of writeToParcel.
     */
    ViewPagerIndicator$SavedState(Parcel parcel, byte ignored)
    {
        super(parcel);
        this.currentPage = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The super state goes first, the same order as the read constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.currentPage);
    }
}
