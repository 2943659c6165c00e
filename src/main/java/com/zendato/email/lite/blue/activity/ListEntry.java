/*
 * Holds one entry's address, display name, flag and status, and turns them into a label to show
 * and a status code.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;

final class ListEntry {
    public String address;
    public String displayName;
    public boolean flagged;
    public int status;
    public int type;

    private ListEntry() {
    }

    ListEntry(byte b) {
        this();
    }

    public final String getDisplayName() {
        // Falls back to the address when the display name is null or empty.
        return !TextUtils.isEmpty(this.displayName) ? this.displayName : this.address;
    }

    public final int getStatusCode() {
        switch (this.status) {
            // Status 1 without the flag falls through to case 2 and returns 1, while flagged
            // status 1 returns 3. Unknown statuses return 0.
            case 1:
                if (this.flagged) {
                    return 3;
                }
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            default:
                return 0;
        }
    }
}
