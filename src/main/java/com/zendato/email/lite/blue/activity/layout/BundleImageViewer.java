/*
 * Parcelable bundle with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the two always stay in step.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bundle data rebuilt by BundleImageViewerCreator; no screen puts a field into it yet, so its parcel is empty.
 */
public class BundleImageViewer extends BundleParam
{
    /**
     * Android finds this static CREATOR by name when unparcelling; it must rebuild this class from
     * a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new BundleImageViewerCreator();

    @Override
    public int describeContents()
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public BundleImageViewer(Parcel parcel)
    {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
    }
}
