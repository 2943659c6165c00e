/*
 * Saved view state for PaneDrawerLayout: the superclass state followed by one int holding the pane
 * state.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class PaneDrawerLayout$SavedState extends View.BaseSavedState
{
    public static final Parcelable.Creator CREATOR = new PaneDrawerLayoutSavedStateCreator();
    int state;
    
    PaneDrawerLayout$SavedState(Parcelable superState)
    {
        super(superState);
    }
    
    // private コンストラクタへの委譲
    PaneDrawerLayout$SavedState(Parcel parcel, byte ignored)
    {
        this(parcel);
    }
    
    /**
     * Reads the superclass state first and then the int, matching writeToParcel. Package code
     * reaches it through the constructor with the unused byte argument.
     */
    private PaneDrawerLayout$SavedState(Parcel parcel)
    {
        super(parcel);
        this.state = parcel.readInt();
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.state);
    }
}
