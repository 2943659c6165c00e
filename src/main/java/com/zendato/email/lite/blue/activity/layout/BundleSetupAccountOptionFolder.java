/*
 * Parcelable holder for an account id, a notify flag, a folder index and a list of folder ids.
 * They are written in that order, with the flag as one byte.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BundleSetupAccountOptionFolder extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleSetupAccountOptionFolderCreator();
    public long accountId;
    /**
     * Elements are read back with the Long class loader, so the list is expected to hold Long ids.
     */
    public ArrayList folderIds;
    public int folderIndex;
    public boolean notify;
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public BundleSetupAccountOptionFolder()
    {
    }
    
    public BundleSetupAccountOptionFolder(long accountId, boolean notify, int folderIndex, ArrayList folderIds)
    {
        this.accountId = accountId;
        this.notify = notify;
        this.folderIndex = folderIndex;
        this.folderIds = folderIds;
    }
    
    public BundleSetupAccountOptionFolder(Parcel parcel)
    {
        this.accountId = parcel.readLong();
        this.notify = parcel.readByte() == 1;
        this.folderIndex = parcel.readInt();
        // Reading always creates a new list and fills it from the parcel, after the three scalar
        // fields in write order.
        this.folderIds = new ArrayList();
        parcel.readList(this.folderIds, Long.class.getClassLoader());
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(this.accountId);
        parcel.writeByte((byte)(this.notify ? 1 : 0));
        parcel.writeInt(this.folderIndex);
        parcel.writeList(this.folderIds);
    }
}
