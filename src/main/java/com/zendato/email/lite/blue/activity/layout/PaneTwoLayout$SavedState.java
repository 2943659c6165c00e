/*
 * Carries PaneTwoLayout's selected pane across a save and restore, writing it as one int after the
 * View superclass state and reading it back in that same order.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class PaneTwoLayout$SavedState extends View.BaseSavedState {
    int pane;
    
    PaneTwoLayout$SavedState(final Parcelable parcelable) {
        super(parcelable);
    }
    
    /**
     * Lets the creator reach the private Parcel constructor; the byte is unused.
     */
    PaneTwoLayout$SavedState(final Parcel parcel, final byte marker) {
        this(parcel);
    }
    
    private PaneTwoLayout$SavedState(final Parcel parcel) {
        super(parcel);
        this.pane = parcel.readInt();
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        parcel.writeInt(this.pane);
    }
    
    public static final Parcelable.Creator CREATOR = new PaneTwoLayoutSavedStateCreator();
    
}
