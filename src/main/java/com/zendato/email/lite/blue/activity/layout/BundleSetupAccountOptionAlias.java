/*
 * Parcelable bundle holding the account id for the alias settings screen, written and read as a
 * single long.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

// エイリアス設定のバンドルデータ
public class BundleSetupAccountOptionAlias extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleSetupAccountOptionAltCreator();
    /**
     * 0 until set by a constructor.
     */
    public long accountId = 0L;

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public BundleSetupAccountOptionAlias(long accountId) {
        this.accountId = accountId;
    }

    public BundleSetupAccountOptionAlias(Parcel parcel)
    {
        this.accountId = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(this.accountId);
    }
}
