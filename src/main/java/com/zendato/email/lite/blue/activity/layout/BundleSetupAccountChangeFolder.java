/*
 * Parcelable bundle for changing a special folder: an account id, a folder id and a folder type,
 * written as two longs and then an int.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

// 特殊フォルダ変更のバンドルデータ
public class BundleSetupAccountChangeFolder extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleSetupAccountChangeFolderCreator();
    public long accountId = 0L;
    public long folderId = 0L;
    /**
     * Stored as an int and written with writeInt; a change of type would need both parcel methods
     * changed together.
     */
    public int folderType = 0;

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public BundleSetupAccountChangeFolder(long accountId, long folderId, int folderType) {
        this.accountId = accountId;
        this.folderId = folderId;
        this.folderType = folderType;
    }

    /**
     * Read order must match writeToParcel: account, folder, then type.
     */
    public BundleSetupAccountChangeFolder(Parcel parcel)
    {
        this.accountId = parcel.readLong();
        this.folderId = parcel.readLong();
        this.folderType = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(this.accountId);
        parcel.writeLong(this.folderId);
        parcel.writeInt(this.folderType);
    }
}
