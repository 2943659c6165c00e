/*
 * Parcelable bundle holding a single string action for the account setup step, written and read
 * with writeString and readString.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bundle data of the account step: the wizard action (the manual action or a provider id).
 */
public class BundleSetupAccount extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleSetupAccountCreator();
    /**
     * Null by default; a null action round-trips through the parcel as null.
     */
    public String action = null;

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public BundleSetupAccount(String action) {
        this.action = action;
    }

    public BundleSetupAccount(Parcel parcel)
    {
        this.action = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.action);
    }
}
