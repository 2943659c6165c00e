/*
 * Parcelable bundle carrying the account id for a folder list; the id is written and read as a
 * single long, so writer and reader stay in step.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

// フォルダリストのバンドルデータ
public class BundleFolderList extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleFolderListCreator();
    /**
     * 0 until set by either constructor.
     */
    public long accountId = 0L;

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public BundleFolderList(long accountId) {
        this.accountId = accountId;
    }

    public BundleFolderList(Parcel parcel)
    {
        this.accountId = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(this.accountId);
    }
}
