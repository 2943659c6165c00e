/*
 * Parcelable value pairing a version code with an Android account; writing it to a parcel is
 * handed to the static method on ne.
 */
package com.google.android.gms.internal;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public class hl$a implements SafeParcelable {
    public static final ne CREATOR;
    public final Account b;
    final int a;

    static {
        CREATOR = new ne();
    }

    /**
     * Public no-argument form fixes the version code at 1 and leaves the account null.
     */
    public hl$a() {
        this(1, null);
    }

    hl$a(int versionCode, Account account) {
        this.a = versionCode;
        this.b = account;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ne.a(this, parcel, flags);
    }
}
