/*
 * Parcelable holder for an account, an isNew flag and a setup mode. The flag is written as one
 * byte, then the account as a nested Parcelable, then the mode.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendato.email.lite.blue.provider.EmailContent;

public class BundleSetupAccountManual extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleSetupAccountManualCreator();
    public EmailContent.Account account = null;
    public boolean isNew = false;
    /**
     * The no-argument constructor does not set this, so there it stays 0.
     */
    public int setupMode;

    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public BundleSetupAccountManual() {
    }
    
    public BundleSetupAccountManual(Parcel parcel)
    {
        // Any byte other than 1 reads as false. The account is loaded with the Account class
        // loader so the nested Parcelable can be created.
        this.isNew = parcel.readByte() == 1;
        this.account = ((EmailContent.Account)parcel.readParcelable(EmailContent.Account.class.getClassLoader()));
        this.setupMode = parcel.readInt();
    }
    
    public BundleSetupAccountManual(EmailContent.Account account, int setupMode)
    {
        // This constructor always marks the bundle as not new.
        this.isNew = false;
        this.account = account;
        this.setupMode = setupMode;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeByte((byte)(this.isNew ? 1 : 0));
        parcel.writeParcelable(this.account, flags);
        parcel.writeInt(this.setupMode);
    }
}
