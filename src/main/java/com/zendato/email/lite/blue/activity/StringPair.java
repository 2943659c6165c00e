/*
 * Pairs two strings; resolve returns primary unless it is null or empty, and then fallback, which
 * may be null.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;

final class StringPair {
    public String primary;
    public String fallback;

    private StringPair(){}

    StringPair(byte unused) {
        this();
    }

    public final String resolve() {
        if (TextUtils.isEmpty(primary)) {
            return fallback;
        }
        return primary;
    }
}
