/*
 * Parcelable holder for an account id, a mailbox id and an optional array of message ids, written
 * and read in that order.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

// メッセージリストのバンドルデータ
public class BundleMessageList extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleMessageListCreator();
    public long accountId = 0L;
    public long mailboxId = 0L;
    public long[] messageIds = null;
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public BundleMessageList() {
    }

    public BundleMessageList(long accountId, long mailboxId, long[] messageIds) {
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.messageIds = messageIds;
    }
    
    /**
     * Same as the three-argument constructor with a null message id array.
     */
    public BundleMessageList(long accountId, long mailboxId) {
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.messageIds = null;
    }
    
    /**
     * Fields are read in the order writeToParcel wrote them. A count of -1 restores a null array;
     * any other count sizes the array that readLongArray then fills.
     */
    public BundleMessageList(Parcel parcel)
    {
        this.accountId = parcel.readLong();
        this.mailboxId = parcel.readLong();
        int count = parcel.readInt();
        if (count == -1) {
            this.messageIds = null;
            return;
        }
        this.messageIds = new long[count];
        parcel.readLongArray(this.messageIds);
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(this.accountId);
        parcel.writeLong(this.mailboxId);
        // null is written as count -1 and an empty array as count 0, so null and empty stay
        // distinct after a round trip.
        if (this.messageIds == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(this.messageIds.length);
        parcel.writeLongArray(this.messageIds);
    }
}
