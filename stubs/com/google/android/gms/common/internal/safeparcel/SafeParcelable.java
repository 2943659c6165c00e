// Stand-in for Google Play services' SafeParcelable (the parcelable type that
// com.google.android.gms.internal.hl$a and hl$b implement).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
