/*
 * Parcelable holder for a ringtone URI string and an int stream type, written as the string and
 * then the int.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

// 着信音設定のバンドルデータ
public class BundleRingTone extends BundleParam
{
    public static final Parcelable.Creator CREATOR = new BundleRingToneCreator();
    /**
     * May be null; it is written with writeString and read back with readString.
     */
    public String ringtoneUri = null;
    public int streamType = 0;
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public BundleRingTone()
	{
	}
    
    public BundleRingTone(String ringtoneUri, int streamType)
    {
        this.ringtoneUri = ringtoneUri;
        this.streamType = streamType;
    }
    
    /**
     * Must read in the same order as writeToParcel: the URI string first, then the stream type.
     */
    public BundleRingTone(Parcel parcel)
    {
        this.ringtoneUri = parcel.readString();
        this.streamType = parcel.readInt();
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.ringtoneUri);
        parcel.writeInt(this.streamType);
    }
}
