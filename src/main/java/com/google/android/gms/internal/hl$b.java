/*
 * Parcelable result carrying a version code, a Status and an untyped list; writing it to a parcel
 * is handed to the static method on nf.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements SafeParcelable {
    public static final nf CREATOR;
    final int c;
    public List b;
    public Status a;

    static {
        CREATOR = new nf();
    }

    /**
     * Sets only the version code, to 1; the status and list stay null until assigned through their
     * public fields.
     */
    public hl$b() {
        this.c = 1;
    }

    hl$b(int versionCode, Status status, List results) {
        this.c = versionCode;
        this.a = status;
        this.b = results;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        nf.a(this, dest, flags);
    }
}
