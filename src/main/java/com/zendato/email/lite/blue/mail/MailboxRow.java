package com.zendato.email.lite.blue.mail;

import android.database.Cursor;

/**
 * Snapshot of one mailbox cursor row; the column order 0 to 7 must match the query's projection.
 */
final class MailboxRow
{

    public MailboxRow(Cursor cursor, int i)
    {
        position = i;
        id = cursor.getLong(0);
        boolean flag;
        // Integer columns hold booleans, with any nonzero value read as true.
        if(cursor.getInt(1) != 0)
            flag = true;
        else
            flag = false;
        syncEnabled = flag;
        if(cursor.getInt(2) != 0)
            flag = true;
        else
            flag = false;
        pushEnabled = flag;
        totalCount = cursor.getInt(3);
        unreadCount = cursor.getInt(4);
        if(cursor.getInt(5) != 0)
            flag = true;
        else
            flag = false;
        flagged = flag;
        name = cursor.getString(6);
        lastUpdated = cursor.getLong(7);
    }

    // Mailboxes without a name or with a "Local-" prefix exist only on the device
    public final boolean isLocal()
    {
        // Null, empty or "Local-" prefixed names count as local.
        return name == null || name.equals("") || name.startsWith("Local-");
    }

    int position;
    long id;
    boolean syncEnabled;
    boolean pushEnabled;
    int totalCount;
    int unreadCount;
    boolean flagged;
    String name;
    long lastUpdated;
}
