/*
 * Parcelable bundle for a message thread list: a thread id, a mailbox id and an optional search
 * query, written as two longs and then a string.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

// スレッドリストのバンドルデータ
public class BundleMessageThreadList extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleMessageThreadListCreator();
    public long threadId = 0L;
    public long mailboxId = 0L;
    /**
     * May be null; Parcel.writeString and readString carry a null through unchanged.
     */
    public String query = null;

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Direct constructor for callers; the query is stored as given, including null.
     */
    public BundleMessageThreadList(long threadId, long mailboxId, String query) {
        this.threadId = threadId;
        this.mailboxId = mailboxId;
        this.query = query;
    }

    /**
     * Read order must match writeToParcel: thread, mailbox, then query.
     */
    public BundleMessageThreadList(Parcel parcel)
    {
        this.threadId = parcel.readLong();
        this.mailboxId = parcel.readLong();
        this.query = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        parcel.writeLong(this.threadId);
        parcel.writeLong(this.mailboxId);
        parcel.writeString(this.query);
    }
}
