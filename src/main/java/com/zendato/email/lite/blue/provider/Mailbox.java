/*
 * Maps one mailbox row between a database cursor, ContentValues and public fields, and offers
 * static lookups that all go through the EmailDataSet singleton. fromCursor depends on a fixed
 * column order, while toContentValues writes the same columns by name. toContentValues leaves out
 * _id and the two transient fields, so those never reach the database. restoreMailboxOfType chains
 * the type lookup and the id lookup, turning the -1 sentinel into null.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A folder of an account. Rows are read through EmailDataSet.
 */
public final class Mailbox extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/mailbox");
    /** Updating mailboxDropSearch/# drops the mailbox's messages first (search results). */
    public static final Uri SYNCED_CONTENT_URI = Uri.parse(AUTHORITY + "/mailboxDropSearch");

    public String displayName;
    public String serverId;
    public String parentServerId;
    public long accountKey;
    public int type;
    public int delimiter;
    public String syncKey;
    public int syncLookback;
    public int syncInterval;
    public long syncTime;
    public int unreadCount;
    /**
     * Starts true so a newly built mailbox is visible until a row says otherwise.
     */
    public boolean flagVisible = true;
    public int flags;
    public int visibleLimit;
    public String syncStatus;

    /** The special type the server reported for the folder while syncing. */
    public transient int remoteType;
    /** The message count shown with the folder. */
    public transient int messageCount;

    public Mailbox() {
        baseUri = CONTENT_URI;
    }

    /**
     * Column order of EmailDataSet's mailbox SELECTs: _id, displayName, serverId, parentServerId,
     * accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount,
     * flagVisible, flags, visibleLimit, syncStatus.
     */
    @Override
    public EmailContent fromCursor(Cursor cursor) {
        // Set again so an instance filled from a cursor always targets the mailbox URI, even when
        // it is reused.
        baseUri = CONTENT_URI;
        // Indexes are positional, so adding or reordering a column in the SELECT means changing
        // every index below.
        id = cursor.getLong(0);
        displayName = cursor.getString(1);
        serverId = cursor.getString(2);
        parentServerId = cursor.getString(3);
        accountKey = cursor.getLong(4);
        type = cursor.getInt(5);
        delimiter = cursor.getInt(6);
        syncKey = cursor.getString(7);
        syncLookback = cursor.getInt(8);
        syncInterval = cursor.getInt(9);
        syncTime = cursor.getLong(10);
        unreadCount = cursor.getInt(11);
        // Any stored value other than exactly 1 reads as hidden.
        flagVisible = cursor.getInt(12) == 1;
        flags = cursor.getInt(13);
        visibleLimit = cursor.getInt(14);
        syncStatus = cursor.getString(15);
        return this;
    }

    @Override
    public ContentValues toContentValues() {
        // The row id is not written, so an update built from these values never moves a row's _id.
        // remoteType and messageCount are not written either, so they are lost on a round trip
        // through the database.
        ContentValues values = new ContentValues();
        values.put("displayName", displayName);
        values.put("serverId", serverId);
        values.put("parentServerId", parentServerId);
        values.put("accountKey", Long.valueOf(accountKey));
        values.put("type", Integer.valueOf(type));
        values.put("delimiter", Integer.valueOf(delimiter));
        values.put("syncKey", syncKey);
        values.put("syncLookback", Integer.valueOf(syncLookback));
        values.put("syncInterval", Integer.valueOf(syncInterval));
        values.put("syncTime", Long.valueOf(syncTime));
        values.put("unreadCount", Integer.valueOf(unreadCount));
        values.put("flagVisible", Boolean.valueOf(flagVisible));
        values.put("flags", Integer.valueOf(flags));
        values.put("visibleLimit", Integer.valueOf(visibleLimit));
        values.put("syncStatus", syncStatus);
        return values;
    }

    public static Mailbox restoreMailboxWithId(long mailboxId) {
        return EmailDataSet.getInstance().getMailbox(mailboxId);
    }

    /** The id of the account's mailbox of the type, or -1. */
    public static long findMailboxIdByType(long accountId, int type) {
        return EmailDataSet.getInstance().findMailboxIdByType(accountId, type);
    }

    /** The account's mailbox of the type, or null. */
    public static Mailbox restoreMailboxOfType(long accountId, int type) {
        // Example: when the account has no mailbox of the type, the lookup yields -1 and the
        // method returns null without a second query.
        long mailboxId = findMailboxIdByType(accountId, type);
        if (mailboxId == -1L) {
            return null;
        }
        return restoreMailboxWithId(mailboxId);
    }

    /** The id of the account's linked (type 8) mailbox with the server id, or -1. */
    public static long findIdByServerId(long accountId, String serverId) {
        // Unlike findMailboxIdByType, this matches on the server id through findSpecialMailboxId
        // rather than on a type.
        return EmailDataSet.getInstance().findSpecialMailboxId(accountId, serverId);
    }
}
