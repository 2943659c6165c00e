/*
 * Saved view state for PaneOneLayout: the superclass state followed by one int for the pane state.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class PaneOneLayout$SavedState extends View.BaseSavedState
{
    public static final Parcelable.Creator CREATOR = new PaneOneLayoutSavedStateCreator();
    int state;
    
    PaneOneLayout$SavedState(Parcelable superState)
    {
        super(superState);
    }
    
    // private コンストラクタへの委譲
    PaneOneLayout$SavedState(Parcel parcel, byte ignored)
    {
        this(parcel);
    }
    
    /**
     * Reads the superclass state first and then the int, in the order writeToParcel writes them.
     */
    private PaneOneLayout$SavedState(Parcel parcel)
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
