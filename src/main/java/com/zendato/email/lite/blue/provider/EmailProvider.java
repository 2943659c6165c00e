/*
 * A content provider that stores accounts, mailboxes, messages, attachments, host auth records,
 * message bodies and email aliases in SQLite, with bodies kept in a second database file. A static
 * UriMatcher turns each request URI into an integer code, and every operation switches on that
 * code to pick a table and its side effects. Each entry point first calls getDatabase, which opens
 * the database lazily and prunes orphan rows on every fresh open. Message changes made through the
 * synced and outbox URIs also copy rows into MESSAGE_UPDATE or MESSAGE_DELETE. Some changes to the
 * message table queue a delayed notification, and every successful change also notifies the
 * request URI at once.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

/**
 * The table-specific work lives here; the superclass EmailDbSchema supplies everything else the
 * provider inherits.
 */
public class EmailProvider extends EmailDbSchema {

    /**
     * Built once in the static block with -1 as its no-match code, so an unknown URI reaches the
     * default branch of each switch and is rejected with IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    /**
     * The bits above the low 12 of a code pick the table and the low bits tell that table's URI
     * shapes apart; for example, MESSAGE_SYNCED is 8194, and 8194 >> 12 = 2 selects MESSAGE, while
     * ACCOUNT_ID_ADD_TO_FIELD is 3, and 3 >> 12 = 0 selects ACCOUNT.
     */
    private static final int ACCOUNT = 0;
    private static final int ACCOUNT_MAILBOXES = 1;
    private static final int ACCOUNT_ID = 2;
    private static final int ACCOUNT_ID_ADD_TO_FIELD = 3;
    private static final int ATTACHMENT = 12288;
    private static final int ATTACHMENTS_MESSAGE_ID = 12291;
    private static final int ATTACHMENT_CONTENT = 12289;
    private static final int ATTACHMENT_ID = 12290;
    private static final int BODY = 28672;
    private static final int BODY_HTML = 28675;
    private static final int BODY_ID = 28673;
    private static final int BODY_MESSAGE_ID = 28674;
    private static final int BODY_TEXT = 28676;
    private static final int DELETED_MESSAGE = 24576;
    private static final int DELETED_MESSAGE_ID = 24577;
    private static final int DELETED_MESSAGE_MAILBOX = 24578;
    private static final int EMAIL_ALIAS = 32768;
    private static final int EMAIL_ALIAS_ID = 32769;
    private static final int HOSTAUTH = 16384;
    private static final int HOSTAUTH_ID = 16385;
    private static final int MAILBOX = 4096;
    private static final int MAILBOX_ADD_TO_FIELD = 4099;
    private static final int MAILBOX_DROP_SEARCH_ID = 4100;
    private static final int MAILBOX_ID = 4098;
    private static final int MAILBOX_MESSAGE_ID = 4097;
    private static final int MESSAGE = 8192;
    private static final int MESSAGE_ID = 8193;
    private static final int MESSAGE_NOSYNC = 8195;
    private static final int MESSAGE_OUTBOX = 8196;
    private static final int MESSAGE_SYNCED = 8194;
    private static final int UPDATED_MESSAGE = 20480;
    private static final int UPDATED_MESSAGE_ID = 20481;
    // Indexed by (match code >> 12)
    private static final String[] tableNames = {"ACCOUNT", "MAILBOX", "MESSAGE", "ATTACHMENT", "HOSTAUTH", "MESSAGE_UPDATE", "MESSAGE_DELETE", "BODY", "EMAIL_ALIAS"};
    public static String lastPath = null;
    /**
     * Filled with the main database file's path each time getDatabase opens the database; it stays
     * null until that first open.
     */
    public static String databasePath = null;

    /**
     * Holds the ChangeNotifier entries added by queueNotificationWithId; every addition
     * synchronizes on this list.
     */
    ArrayList pendingNotifications = new ArrayList();
    /**
     * A single Runnable, built with this provider, that is re-posted with a delay after each
     * queued notification.
     */
    private Runnable mNotifier = new PendingFlushTask(this);
    private SQLiteDatabase mDatabase = null;
    private SQLiteDatabase mBodyDatabase = null;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the provider, so
     * mNotifier runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Synchronized, so concurrent callers share one connection; once it is open they get the
     * cached handle. The orphan pruning at the end runs only on a fresh open, not on every call.
     */
    private synchronized SQLiteDatabase getDatabase(Context context) {
        if (this.mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }

        // The main file is opened first; the body file is opened and attached only when the main
        // handle is non-null.
        DatabaseHelper emailDatabaseHelper = new DatabaseHelper(context, "ZendaToEmailProvider.db");
        if (DebugLog.logToFileEnabled) {
            DebugLog.info("EmailProvider", "getDatabase :: open Database");
        }
        this.mDatabase = emailDatabaseHelper.getWritableDatabase();
        if (mDatabase != null) {
            mDatabase.setLockingEnabled(true);
            String mainDatabase = context.getDatabasePath("ZendaToEmailProvider.db").getPath();
            EmailProvider.databasePath = mainDatabase;
            // Only the body file's path is needed after this, to attach it under the alias
            // BodyDatabase on the main connection.
            this.mBodyDatabase = new BodyDatabaseHelper(context, "ZendaToEmailBodyProvider.db").getWritableDatabase();
            if (mBodyDatabase != null) {
                mBodyDatabase.setLockingEnabled(true);
                String bodyDatabase = mBodyDatabase.getPath();
                // Bodies live in a separate file that is attached to the main connection
                mDatabase.execSQL("attach \"" + bodyDatabase + "\" as BodyDatabase");
            }
        }
        // Cleanup goes through EmailDataSet helpers; the last two calls pair the accountKey
        // columns of MAILBOX and MESSAGE with ACCOUNT._id.
        EmailDataSet.deleteOrphanMessages(mDatabase, "MESSAGE_UPDATE");
        EmailDataSet.deleteOrphanMessages(mDatabase, "MESSAGE_DELETE");
        EmailDataSet.deleteOrphanUnlinked(mDatabase, "MAILBOX", "accountKey", "ACCOUNT", "_id");
        EmailDataSet.deleteOrphanUnlinked(mDatabase, "MESSAGE", "accountKey", "ACCOUNT", "_id");
        return mDatabase;
    }

    /**
     * No setup happens here; the database is opened on the first call that reaches getDatabase.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Codes with no case here, including -1, ATTACHMENT_CONTENT, the body html/text/message shapes
     * and the synced, nosync and outbox message URIs, fall to the default branch and throw.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ACCOUNT:
                return "vnd.android.cursor.dir/email-account";
            case ACCOUNT_ID:
                return "vnd.android.cursor.item/email-account";
            case ACCOUNT_MAILBOXES:
            case MAILBOX:
                return "vnd.android.cursor.dir/email-mailbox";
            case MAILBOX_ID:
                return "vnd.android.cursor.item/email-mailbox";
            case MAILBOX_MESSAGE_ID:
            return "vnd.android.cursor.dir/email-message";
            case MESSAGE:
                return "vnd.android.cursor.dir/email-message";
            case MESSAGE_ID:
                return "vnd.android.cursor.item/email-message";
            case ATTACHMENT:
                return "vnd.android.cursor.dir/email-attachment";
            case ATTACHMENT_ID:
                return "vnd.android.cursor.item/email-attachment";
            case ATTACHMENTS_MESSAGE_ID:
                return "vnd.android.cursor.dir/email-attachment";
            case HOSTAUTH:
                return "vnd.android.cursor.dir/email-hostauth";
            case HOSTAUTH_ID:
                return "vnd.android.cursor.item/email-hostauth";
            case BODY:
                return "vnd.android.cursor.dir/email-message";
            case BODY_ID:
                return "vnd.android.cursor.item/email-body";
            case UPDATED_MESSAGE:
                return "vnd.android.cursor.dir/email-message";
            case UPDATED_MESSAGE_ID:
                return "vnd.android.cursor.item/email-message";
            case EMAIL_ALIAS:
                return "vnd.android.cursor.dir/email-emailalias";

            case EMAIL_ALIAS_ID:
            return "vnd.android.cursor.item/email-emailalias";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Returns a URI only for MESSAGE, MESSAGE_ID and MESSAGE_SYNCED; queueNotificationWithId skips
     * a null URI, so no other code queues a delayed notification.
     */
    private static Uri getNotifyUri(int i) {
        switch (i) {
            case MESSAGE:
            case MESSAGE_ID:
            case MESSAGE_SYNCED:
                return MessageRecord.NOTIFIER_URI;
            default:
                return null;
        }
    }

    /**
     * Converts the id text taken from the URI path; text that does not parse as a number, such as
     * the default "0" left by bulk operations, is passed on as id 0.
     */
    private void queueNotification(ContentResolver contentResolver, Uri uri, String str, String str2) {
        long j = 0;
        try {
            j = Long.valueOf(str2).longValue();
        } catch (NumberFormatException e) {
        }
        queueNotificationWithId(contentResolver, uri, str, j);
    }

    /**
     * Every call posts mNotifier again with a 2500 ms delay, so a burst of changes within that
     * window sits in the list until the runnable runs.
     */
    private void queueNotificationWithId(ContentResolver contentResolver, Uri uri, String str, long j) {
        if (uri != null) {
            synchronized (this.pendingNotifications) {
                this.pendingNotifications.add(new ChangeNotifier(contentResolver, uri, str, j));
                this.mHandler.postDelayed(this.mNotifier, 2500);
            }
        }
    }

    /**
     * The URI, projection and sort order are not used: the selection must be a complete SQL
     * statement, and its ? placeholders are bound from the selection arguments.
     */
    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return getDatabase(getContext()).rawQuery(str, strArr2);
    }

    /**
     * Inserts that address a parent row, such as an account, mailbox or message id, add the parent
     * key to the values and call insert again on the child table's URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Context mContext = getContext();
        int match = uriMatcher.match(uri);
        // The table index comes from the high bits of the code; for example, ATTACHMENT is 12288,
        // and 12288 >> 12 = 3 selects ATTACHMENT.
        int i = match >> 12;
        long j = 0;
        SQLiteDatabase database = getDatabase(mContext);
        Uri uri2 = null;

        try {
            switch (match) {
                case ACCOUNT:
                case MAILBOX:
                case MESSAGE:
                case HOSTAUTH:
                case UPDATED_MESSAGE:
                case BODY:
                case EMAIL_ALIAS:
                case ATTACHMENT:
                    // UPDATED_MESSAGE is among the case labels above, so inserting through
                    // updatedMessage is always refused; MESSAGE_UPDATE rows come from the synced
                    // update path instead.
                    if (match == UPDATED_MESSAGE || match == DELETED_MESSAGE) {
                        throw new IllegalArgumentException("Unknown URL " + uri);
                    }
                    // Passing a nullColumnHack lets SQLite insert a row even when the values are
                    // empty. A failed insert returns -1 without throwing, so the result would end
                    // in /-1. On success with row id 42, a request on message returns message/42.
                    j = database.insert(tableNames[i], "foo", contentValues);
                    uri2 = ContentUris.withAppendedId(uri, j);
                    break;

                // The path id is the parent message; for message/7, messageKey=7 goes into the
                // values and the row is inserted through the attachment URI. The recursive call
                // queues its own notification, and this call then queues another with id 7.
                case MESSAGE_ID:
                    j = Long.parseLong(uri.getPathSegments().get(1));
                    contentValues.put("messageKey", j);
                    uri2 = insert(EmailContent.Attachment.CONTENT_URI, contentValues);
                    break;

                // The mailbox id from the path becomes the new message's mailboxKey, and the row
                // is inserted through MessageRecord.CONTENT_URI.
                case MAILBOX_ID:
                    j = Long.parseLong(uri.getPathSegments().get(1));
                    contentValues.put("mailboxKey", j);
                    uri2 = insert(MessageRecord.CONTENT_URI, contentValues);
                    break;

                // The account id from the path becomes the new mailbox's accountKey, and the row
                // is inserted through Mailbox.CONTENT_URI.
                case ACCOUNT_ID:
                    j = Long.parseLong(uri.getPathSegments().get(1));
                    contentValues.put("accountKey", j);
                    uri2 = insert(Mailbox.CONTENT_URI, contentValues);
                    break;

                // The id in the path is not copied into the values, so the caller must supply
                // messageKey. The returned URI is built on the attachment URI, not on the request
                // URI.
                case ATTACHMENTS_MESSAGE_ID:
                    j = database.insert(tableNames[i], "foo", contentValues);
                    uri2 = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, j);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URL " + uri);
            }
        } catch (SQLiteException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("EmailProvider", "insert - SQLiteException=[" + e.getMessage() + "]");
            }
            throw e;
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        // The delayed notification carries the new row id, or the parent id for the nested
        // inserts, and the immediate notifyChange goes to the request URI.
        queueNotificationWithId(contentResolver, getNotifyUri(match), "insert", j);
        contentResolver.notifyChange(uri, null);
        return uri2;
    }

    /**
     * Single-row codes use the id from the path; special codes copy message rows into the sync
     * tables, cascade deletes or add to counters, and multi-statement work runs inside a
     * transaction.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
       Context mContext = getContext();
        int match = uriMatcher.match(uri);
        int i = match >> 12;
        // Stays "0" for bulk codes, and queueNotification then queues id 0.
        String str3 = "0";
        int i2 = 0;
        // Within update, a mailbox's unreadCount can change only through mailboxIdAddToField,
        // because that code does not match this check.
        if (match == MAILBOX_ID || match == MAILBOX) {
            contentValues.remove("unreadCount");
        }
        SQLiteDatabase database = getDatabase(mContext);
        try {
            switch (match) {
                case ACCOUNT:
                case MAILBOX:
                case MESSAGE:
                case ATTACHMENT:
                case UPDATED_MESSAGE:
                case HOSTAUTH:
                case BODY:
                case EMAIL_ALIAS:
                    // Bulk updates apply the caller's selection to the table picked by the code,
                    // with no row copying.
                    i2 = database.update(tableNames[i], contentValues, str, strArr);
                    break;

                case ACCOUNT_ID:
                case MESSAGE_ID:
                case BODY_ID:
                case EMAIL_ALIAS_ID:
                case HOSTAUTH_ID:
                case MAILBOX_ID:
                case UPDATED_MESSAGE_ID:
                case ATTACHMENT_ID:
                case MESSAGE_SYNCED:
                    // The path id goes into the WHERE clause, and a caller selection is ANDed in
                    // parentheses; for message/5 with selection "flagRead=0", the clause becomes
                    // "_id=5 AND (flagRead=0)".
                    str3 = uri.getPathSegments().get(1);
                    if (match == MESSAGE_SYNCED) {
                        // The copy of the original and the change are one transaction, so a pending
                        // updates pass never reads the copy without the change.
                        database.beginTransaction();
                    }
                    try {
                        if (match == MESSAGE_SYNCED) {
                            // Copies the message as it was before this change into MESSAGE_UPDATE.
                            // SELECT * needs both tables to have the same column layout, and OR
                            // IGNORE keeps any existing row that conflicts, so an earlier copy is
                            // not overwritten.
                            database.execSQL(String.format("INSERT OR IGNORE INTO %s SELECT * FROM %s WHERE %s=%s", "MESSAGE_UPDATE", "MESSAGE", "_id", str3));
                        }
                        // With empty values nothing is updated and 0 is returned, but for a synced
                        // message the copy above has already been committed.
                        if (contentValues.size() != 0) {
                            if (str == null) {
                                str = String.format("%s=%s", "_id", str3);
                            } else {
                                str = String.format("%s=%s AND (%s)", "_id", str3, str);
                            }
                            i2 = database.update(tableNames[i], contentValues, str, strArr);
                        }
                        if (match == MESSAGE_SYNCED) {
                            database.setTransactionSuccessful();
                        }
                    } finally {
                        if (match == MESSAGE_SYNCED) {
                            database.endTransaction();
                        }
                    }
                    break;

                // The code selects MESSAGE (8196 >> 12 = 2). With empty values nothing happens at
                // all and 0 is returned.
                case MESSAGE_OUTBOX:
                    str3 = uri.getPathSegments().get(1);
                    if (contentValues.size() != 0) {
                        database.beginTransaction();
                        try {
                            // The message is copied into MESSAGE_DELETE and its pending
                            // MESSAGE_UPDATE copy is dropped before the new values are written;
                            // all three steps commit or roll back together.
                            String format = String.format("INSERT OR IGNORE INTO %s SELECT * FROM %s WHERE %s=%s", "MESSAGE_DELETE", "MESSAGE", "_id", str3);
                            String format2 = String.format("DELETE FROM %s WHERE %s=%s", "MESSAGE_UPDATE", "_id", str3);
                            database.execSQL(format);
                            database.execSQL(format2);
                            i2 = database.update(tableNames[i], contentValues, "_id=?", new String[]{str3});
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                        break;
                    }
                    break;

                // Clears a mailbox's messages, with their bodies and attachments, and then applies
                // the values to the MAILBOX row (4100 >> 12 = 1), all in one transaction.
                case MAILBOX_DROP_SEARCH_ID:
                    Cursor cursor = null;
                    database.beginTransaction();
                    try {
                        str3 = uri.getPathSegments().get(1);
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("EmailProvider", "update - [MAILBOX_DROP_SEARCH_ID] Drop search messages, TableName=" + tableNames[i] + ", RecordId=" + str3);
                        }
                        // Message ids are collected first, because their BODY and ATTACHMENT rows
                        // must be removed while the MESSAGE rows still exist to find them.
                        cursor = database.query("MESSAGE", new String[]{"_id"}, "mailboxKey=?", new String[]{str3}, null, null, null);
                        while (cursor.moveToNext()) {
                            String l = Long.toString(cursor.getLong(0));
                            database.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "BODY", "messageKey", l));
                            database.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "ATTACHMENT", "messageKey", l));
                        }
                        // The message rows go only after the loop has cleared their bodies and
                        // attachments.
                        database.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "MESSAGE", "mailboxKey", str3));
                        i2 = database.update(tableNames[i], contentValues, "_id=?", new String[]{str3});
                        database.setTransactionSuccessful();
                    } catch (Throwable th) {
                        // The cursor is closed on both the failure and the success path; the
                        // exception is then rethrown and the transaction ends without being marked
                        // successful.
                        if (cursor != null) {
                            cursor.close();
                        }
                        throw th;
                    } finally {
                        database.endTransaction();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;

                // Removes a message's attachments and body and updates its row. Nothing is copied
                // into MESSAGE_UPDATE, and getNotifyUri returns null for this code, so no delayed
                // notification is queued.
                case MESSAGE_NOSYNC:
                    database.beginTransaction();
                    try {
                        str3 = uri.getPathSegments().get(1);
                        database.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "ATTACHMENT", "messageKey", str3));
                        database.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "BODY", "messageKey", str3));
                        i2 = database.update(tableNames[i], contentValues, String.format("%s=%s", "_id", str3), null);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    break;

                // MAILBOX_ADD_TO_FIELD selects MAILBOX and ACCOUNT_ID_ADD_TO_FIELD (3 >> 12 = 0)
                // selects ACCOUNT.
                case MAILBOX_ADD_TO_FIELD:
                case ACCOUNT_ID_ADD_TO_FIELD:
                    // Adds the "ADD" value to the column named by "FIELD" in each matching row
                    database.beginTransaction();
                    try {
                        str3 = uri.getPathSegments().get(1);
                        String asString = contentValues.getAsString("FIELD");
                        Long asLong = contentValues.getAsLong("ADD");
                        // This throw happens inside the transaction, so endTransaction rolls back
                        // and nothing is written.
                        if (asString == null || asLong == null) {
                            throw new IllegalArgumentException("No field/add specified " + uri);
                        }
                        // The FIELD value is used directly as a column name in the projection, and
                        // the row is read so the new value can be computed from the stored one.
                        cursor = database.query(tableNames[i], new String[]{"_id", asString}, str == null ? String.format("%s=%s", "_id", str3) : String.format("%s=%s AND (%s)", "_id", str3, str), strArr, null, null, null);
                        i2 = 0;
                        try {
                            ContentValues contentValues2 = new ContentValues();
                            String[] strArr2 = new String[1];
                            while (cursor.moveToNext()) {
                                strArr2[0] = cursor.getString(0);
                                // For example, with FIELD "unreadCount", ADD -1 and a stored value
                                // of 5, the row is written back as 4.
                                contentValues2.put(asString, Long.valueOf(cursor.getLong(1) + asLong.longValue()));
                                // Each pass overwrites i2, so the return value reflects only the
                                // last row updated.
                                i2 = database.update(tableNames[i], contentValues2, "_id=?", strArr2);
                            }
                        } finally {
                            cursor.close();
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    break;

                    default:
                        throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (SQLiteException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("EmailProvider", "update - SQLiteException=[" + e.getMessage() + "]");
            }
            throw e;
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        // Bulk codes pass "0" here; the id codes pass the path id.
        queueNotification(contentResolver, getNotifyUri(match), "update", str3);
        contentResolver.notifyChange(uri, null);
        return i2;
    }

    /**
     * Deletes that touch accounts, mailboxes or messages run in a transaction together with a BODY
     * cleanup; the other codes delete without a transaction.
     */
    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        String str2;
        Context mContent = getContext();
        int match = uriMatcher.match(uri);
        int i = match >> 12;
        String str4 = "0";
        int i2 = 0;
        SQLiteDatabase database = getDatabase(mContent);
        // True only for the codes labelled in the first switch, which fall through into
        // beginTransaction; it decides both the body cleanup and the endTransaction call in
        // finally.
        boolean z = false;
        try {
            switch (match) {
                case ACCOUNT:
                case MAILBOX:
                case MAILBOX_ID:
                case MESSAGE:
                case MESSAGE_ID:
                case MESSAGE_SYNCED:
                case ACCOUNT_ID:
                    z = true;
                    database.beginTransaction();
            }
            switch (match) {
                case ACCOUNT:
                case ATTACHMENT:
                case BODY:
                case MESSAGE:
                case DELETED_MESSAGE:
                case HOSTAUTH:
                case MAILBOX:
                case UPDATED_MESSAGE:
                case EMAIL_ALIAS:
                    // Bulk deletes use the caller's selection unchanged on the table picked by the
                    // code; deletedMessage removes rows from MESSAGE_DELETE.
                    i2 = database.delete(tableNames[i], str, strArr);
                    break;

                case ACCOUNT_ID:
                case MESSAGE_ID:
                case BODY_ID:
                case ATTACHMENT_ID:
                case MESSAGE_SYNCED:
                case DELETED_MESSAGE_ID:
                case EMAIL_ALIAS_ID:
                case MAILBOX_ID:
                case UPDATED_MESSAGE_ID:
                case HOSTAUTH_ID:
                    // For every id code the id is the second path segment; for example, message/12
                    // gives "12".
                    str4 = uri.getPathSegments().get(1);
                    if (match == MESSAGE_SYNCED) {
                        // OR REPLACE stores the message's latest state in MESSAGE_DELETE, even if
                        // an earlier copy exists. The MESSAGE_UPDATE copy is then dropped, and the
                        // MESSAGE row itself is deleted below.
                        str2 = String.format("INSERT OR REPLACE INTO %s SELECT * FROM %s WHERE %s=%s", "MESSAGE_DELETE", "MESSAGE", "_id", str4);
                        String str5 = String.format("DELETE FROM %s WHERE %s=%s", "MESSAGE_UPDATE", "_id", str4);
                        database.execSQL(str2);
                        database.execSQL(str5);
                    } else {
                        if (match == ACCOUNT_ID) {
                            // The account's aliases are deleted before the ACCOUNT row, inside the
                            // same transaction.
                            database.execSQL(String.format("DELETE FROM %s WHERE %s=%s", "EMAIL_ALIAS", "accountKey", str4));
                        }
                    }
                    // A caller selection is ANDed with the id; for example, "_id=12 AND
                    // (mailboxKey=3)".
                    if (str == null) {
                        str2 = String.format("%s=%s", "_id", str4);
                    } else {
                        str2 = String.format("%s=%s AND (%s)", "_id", str4, str);
                    }
                    i2 = database.delete(tableNames[i], str2, strArr);
                    break;
                case ATTACHMENTS_MESSAGE_ID:
                    // The id is the third segment because the path is attachment/message/#;
                    // attachment/message/9 deletes rows where messageKey=9.
                    str4 = uri.getPathSegments().get(2);
                    if (str == null) {
                        str2 = String.format("%s=%s", "messageKey", str4);
                    } else {
                        str2 = String.format("%s=%s AND (%s)", "messageKey", str4, str);
                    }
                    i2 = database.delete(tableNames[i], str2, strArr);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            if (z) {
                // Remove bodies that no longer belong to a message
                if (match == MESSAGE_ID) {
                    // MESSAGE_ID knows its id, so only that message's bodies are deleted.
                    str2 = String.format("DELETE FROM %s WHERE %s=%s", "BODY", "messageKey", str4);
                } else {
                    // The other transactional codes cannot name the removed ids, so BODY rows are
                    // deleted when their messageKey is in BODY but not in MESSAGE._id. If a bulk
                    // delete removes messages 4 and 5, their bodies' keys appear only on the BODY
                    // side of EXCEPT and are deleted.
                    str2 = String.format("DELETE FROM %s WHERE %s IN (SELECT %s FROM %s EXCEPT SELECT %s FROM %s)", "BODY", "messageKey", "messageKey", "BODY", "_id", "MESSAGE");
                }
                database.execSQL(str2);
                // Reached only if every statement succeeded; otherwise endTransaction in finally
                // rolls back the delete and the cleanup together.
                database.setTransactionSuccessful();
            }
        } catch (SQLiteException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("EmailProvider", "delete - SQLiteException=[" + e.getMessage() + "]");
            }
            throw e;
        } finally {
            if (z) {
                database.endTransaction();
            }
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        // Bulk codes pass "0"; id codes pass the path id.
        queueNotification(contentResolver, getNotifyUri(match), "delete", str4);
        contentResolver.notifyChange(uri, null);
        return i2;
    }

    /**
     * The whole batch runs inside one transaction on the shared connection.
     * setTransactionSuccessful runs only if the superclass's applyBatch returns, so an exception
     * in any operation rolls back the entire batch.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList arrayList) throws OperationApplicationException {
        SQLiteDatabase database = getDatabase(getContext());
        try {
            database.beginTransaction();
            ContentProviderResult[] results = super.applyBatch(arrayList);
            database.setTransactionSuccessful();
            return results;
        } finally {
            database.endTransaction();
        }
    }

    static {
        // Numeric codes are written out for the account paths: 0, 2 and 1 equal ACCOUNT,
        // ACCOUNT_ID and ACCOUNT_MAILBOXES. In these patterns, # matches digits only and * matches
        // any text.
        UriMatcher uriMatcher2 = new UriMatcher(-1);
        uriMatcher = uriMatcher2;
        uriMatcher2.addURI("com.zendato.email.lite.blue.provider", "account", 0);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "account/#", 2);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "account/#/mailbox", 1);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "mailbox", MAILBOX);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "mailbox/#", MAILBOX_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "mailbox/#/message", MAILBOX_MESSAGE_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "mailboxDropSearch/#", MAILBOX_DROP_SEARCH_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "message", MESSAGE);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "message/#", MESSAGE_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "attachment", ATTACHMENT);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "attachment/#", ATTACHMENT_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "attachment/content/*", ATTACHMENT_CONTENT);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "attachment/message/#", ATTACHMENTS_MESSAGE_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "body", BODY);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "body/#", BODY_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "body/message/#", BODY_MESSAGE_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "body/#/html", BODY_HTML);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "body/#/text", BODY_TEXT);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "hostauth", HOSTAUTH);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "hostauth/#", HOSTAUTH_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "mailboxIdAddToField/#", MAILBOX_ADD_TO_FIELD);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "accountIdAddToField/#", ACCOUNT_ID_ADD_TO_FIELD);
        // These three paths all map to the MESSAGE table (code >> 12 = 2) and differ only in the
        // side effects that update and delete choose for them.
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "syncedMessage/#", MESSAGE_SYNCED);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "nosyncMessage/#", MESSAGE_NOSYNC);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "outboxMessage/#", MESSAGE_OUTBOX);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "deletedMessage", DELETED_MESSAGE);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "deletedMessage/#", DELETED_MESSAGE_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "deletedMessage/mailbox/#", DELETED_MESSAGE_MAILBOX);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "updatedMessage", UPDATED_MESSAGE);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "updatedMessage/#", UPDATED_MESSAGE_ID);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "emailAlias", EMAIL_ALIAS);
        uriMatcher.addURI("com.zendato.email.lite.blue.provider", "emailAlias/#", EMAIL_ALIAS_ID);
    }
}
