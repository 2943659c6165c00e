/*
 * Parcelable bundle carrying a whole account object and an int mode to the account options screen.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendato.email.lite.blue.provider.EmailContent;

// アカウントオプションのバンドルデータ
public class BundleSetupAccountOption extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleSetupAccountOptionCreator();
    public EmailContent.Account account = null;
    /**
     * No default is set, so an instance built from an empty source would read 0.
     */
    public int mode;

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BundleSetupAccountOption(EmailContent.Account account, int mode)
    {
        this.account = account;
        this.mode = mode;
    }

    /**
     * Read order is account, then mode, the same as writeToParcel.
     */
    public BundleSetupAccountOption(Parcel parcel)
    {
        // readParcelable needs the class loader of EmailContent.Account to rebuild the object; a
        // null written by writeParcelable comes back as null.
        this.account = ((EmailContent.Account)parcel.readParcelable(EmailContent.Account.class.getClassLoader()));
        this.mode = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // flags are passed on to the account's own parcel writing.
        parcel.writeParcelable(this.account, flags);
        parcel.writeInt(this.mode);
    }
}
