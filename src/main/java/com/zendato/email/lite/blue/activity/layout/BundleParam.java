/*
 * Abstract Parcelable base shared by the bundle classes; it adds no members.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.os.Parcelable;

public abstract class BundleParam implements Parcelable
{
    
}
