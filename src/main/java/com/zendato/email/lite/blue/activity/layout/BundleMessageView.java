/*
 * Parcelable bundle holding the id of the message to show, written and read as a single long.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

// メッセージ表示のバンドルデータ
public class BundleMessageView extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleMessageViewCreator();
    /**
     * 0 until set by a constructor.
     */
    public long messageId = 0L;

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public BundleMessageView(long messageId) {
        this.messageId = messageId;
    }

    public BundleMessageView(Parcel parcel)
    {
        this.messageId = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(this.messageId);
    }
}
