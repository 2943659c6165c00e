/*
 * Builds the SQLite schema for accounts, host credentials, mailboxes, messages, message bodies,
 * attachments and email aliases, which a subclass runs against an open database by calling the
 * static create methods. Index and trigger statements are put together once with String.format
 * into constants, and each create method runs its CREATE TABLE statements before the indexes and
 * triggers on those tables. The triggers keep child rows and MAILBOX.unreadCount in step inside
 * SQLite, so any insert, delete or update of a message changes the counts without Java-side
 * bookkeeping. Trigger bodies name tables made by other create methods, so all of them must have
 * run before a delete fires a trigger.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteDatabase;

public abstract class EmailDbSchema extends ContentProvider {
    /**
     * Before an ACCOUNT row is deleted, this removes its mailboxes (MAILBOX.accountKey equal to
     * the old _id) and the two HOSTAUTH rows whose _id equals the account's hostAuthKeyRecv and
     * hostAuthKeySend. Each mailbox delete then fires MAILBOX_DELETE, so one account delete
     * cascades down to messages and their attachments.
     */
    protected static final String accountDeleteTrigger =
        String.format("CREATE TRIGGER ACCOUNT_DELETE BEFORE DELETE ON %s BEGIN" +
                " DELETE FROM %s WHERE %s=old.%s;" +
                " DELETE FROM %s WHERE %s=old.%s;" +
                " DELETE FROM %s WHERE %s=old.%s;" +
                " END",
                "ACCOUNT",
                "MAILBOX", "accountKey", "_id",
                "HOSTAUTH", "_id", "hostAuthKeyRecv",
                "HOSTAUTH", "_id", "hostAuthKeySend");

    /**
     * Index names are formed as table_column, giving MAILBOX_serverId here; every index constant
     * follows this pattern, so two constants on the same table and column would clash.
     */
    protected static final String mailboxServerIdIndex =
        String.format("CREATE INDEX %s_%s ON %s ( %s )", "MAILBOX",
                "serverId", "MAILBOX", "serverId");

    protected static final String mailboxAccountKeyIndex =
        String.format("CREATE INDEX %s_%s ON %s ( %s )", "MAILBOX",
                "accountKey", "MAILBOX", "accountKey");

    /**
     * Deletes the mailbox's rows from MESSAGE and from both shadow tables. The MESSAGE deletes in
     * turn fire the attachment cleanup and UNREAD_MESSAGE_DELETE, which lowers the unreadCount of
     * the mailbox row that is about to go.
     */
    protected static final String mailboxDeleteTrigger =
        String.format("CREATE TRIGGER MAILBOX_DELETE BEFORE DELETE ON %s BEGIN" +
                " DELETE FROM %s WHERE %s=old.%s;" +
                " DELETE FROM %s WHERE %s=old.%s;" +
                " DELETE FROM %s WHERE %s=old.%s;" +
                " END",
                "MAILBOX",
                "MESSAGE", "mailboxKey",
                "_id",
                "MESSAGE_UPDATE", "mailboxKey",
                "_id",
                "MESSAGE_DELETE", "mailboxKey",
                "_id");

    /**
     * Indexes only MESSAGE; the shadow tables MESSAGE_UPDATE and MESSAGE_DELETE get no indexes.
     */
    protected static final String messageTimeStampIndex =
        String.format("CREATE INDEX %s_%s ON %s ( %s )", "MESSAGE",
                "timeStamp", "MESSAGE", "timeStamp");

    protected static final String messageFlagReadIndex =
        String.format("CREATE INDEX %s_%s ON %s ( %s )", "MESSAGE",
                "flagRead", "MESSAGE", "flagRead");

    protected static final String messageFlagLoadedIndex =
        String.format("CREATE INDEX %s_%s ON %s ( %s )", "MESSAGE",
                "flagLoaded", "MESSAGE", "flagLoaded");

    protected static final String messageMailboxKeyIndex =
        String.format("CREATE INDEX %s_%s ON %s ( %s )", "MESSAGE",
                "mailboxKey", "MESSAGE", "mailboxKey");

    protected static final String messageSyncServerIdIndex =
        String.format("CREATE INDEX %s_%s ON %s ( %s )", "MESSAGE",
                "syncServerId", "MESSAGE", "syncServerId");

    /**
     * Removes every ATTACHMENT row whose messageKey equals the deleted message's _id.
     */
    protected static final String messageDeleteTrigger =
        String.format("CREATE TRIGGER MESSAGE_DELETE BEFORE DELETE ON %s BEGIN" +
                " DELETE FROM %s WHERE %s=old.%s;" +
                " END",
                "MESSAGE",
                "ATTACHMENT", "messageKey", "_id");

    /**
     * Fires only for rows inserted with flagRead 0. Example: mailbox 5 with unreadCount 3 gets an
     * unread message with mailboxKey 5 and goes to 4. Because NULL+1 stays NULL in SQL, a
     * mailbox's unreadCount must already hold a number for the count to move.
     */
    protected static final String unreadMessageInsertTrigger =
        String.format("CREATE TRIGGER UNREAD_MESSAGE_INSERT BEFORE INSERT ON %s WHEN NEW.%s=0" +
                " BEGIN" +
                " UPDATE %s SET %s=%s+1 WHERE %s=NEW.%s;" +
                " END",
                "MESSAGE", "flagRead",
                "MAILBOX", "unreadCount", "unreadCount",
                "_id", "mailboxKey");

    /**
     * Mirrors the insert trigger: deleting a message whose flagRead is 0 lowers its mailbox's
     * unreadCount by one, and read messages leave the count alone.
     */
    protected static final String unreadMessageDeleteTrigger =
        String.format("CREATE TRIGGER UNREAD_MESSAGE_DELETE BEFORE DELETE ON %s WHEN OLD.%s=0" +
                " BEGIN" +
                " UPDATE %s SET %s=%s-1 WHERE %s=OLD.%s;" +
                " END",
                "MESSAGE", "flagRead",
                "MAILBOX", "unreadCount", "unreadCount",
                "_id", "mailboxKey");

    /**
     * Fires when mailboxKey is updated on a message that was unread. It moves one unit of
     * unreadCount from the old mailbox to the new one. Example: moving from mailbox 2 (count 4) to
     * mailbox 7 (count 0) leaves 3 and 1. Setting mailboxKey to its current value gives -1 then
     * +1, so the count is unchanged.
     */
    protected static final String unreadMessageMoveTrigger =
        String.format("CREATE TRIGGER UNREAD_MESSAGE_MOVE BEFORE UPDATE OF %s ON %s WHEN" +
                " OLD.%s=0" +
                " BEGIN" +
                " UPDATE %s SET %s=%s-1 WHERE %s=OLD.%s;" +
                " UPDATE %s SET %s=%s+1 WHERE %s=NEW.%s;" +
                " END",
                "mailboxKey", "MESSAGE", "flagRead",
                "MAILBOX", "unreadCount", "unreadCount",
                "_id", "mailboxKey",
                "MAILBOX", "unreadCount", "unreadCount",
                "_id", "mailboxKey");

    /**
     * Fires only when flagRead actually changes, and it adjusts the count of OLD.mailboxKey. An
     * old value of 0 means the message was unread and is now read, so the count drops by one; any
     * other old value adds one. Example: mailbox 3 with count 5 goes to 4 on 0→1 and to 6 on 1→0.
     */
    protected static final String unreadMessageReadTrigger =
        String.format("CREATE TRIGGER UNREAD_MESSAGE_READ BEFORE UPDATE OF %s ON %s WHEN" +
                " OLD.%s!=NEW.%s" +
                " BEGIN" +
                " UPDATE %s SET %s=%s +CASE OLD.%s WHEN 0 THEN -1 ELSE 1 END WHERE %s=OLD.%s;" +
                " END",
                "flagRead", "MESSAGE",
                "flagRead", "flagRead",
                "MAILBOX", "unreadCount", "unreadCount",
                "flagRead", "_id", "mailboxKey");

    /**
     * Creates ACCOUNT and HOSTAUTH, then the account delete trigger, which must come after ACCOUNT
     * because CREATE TRIGGER ... ON needs its table to exist.
     */
    protected static void createAccountTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ACCOUNT (_id" +
                " integer primary key autoincrement, displayName text, " +
                "emailAddress text, syncKey text, " +
                "syncLookback integer, syncInterval text, " +
                "fetchMessageSize integer, " +
                "hostAuthKeyRecv integer, " +
                "hostAuthKeySend integer, " +
                "flags integer, " +
                "isDefault integer, compatibilityUuid" +
                " text, senderName text, "
                + "ringtoneUri text, protocolVersion text, "
                + "newMessageCount integer, chipColor"
                + " integer, securityFlags integer, " +
                "securitySyncKey text, signature text" +
                ");");
        db.execSQL("CREATE TABLE HOSTAUTH (_id" +
                " integer primary key autoincrement, protocol text, " +
                "address text, port integer, " +
                "flags integer, login text, " +
                "password text, auth text, " +
                "domain text, accountKey integer, " +
                "certAlias text, " +
                "serverCert blob" +
                ");");
        db.execSQL(accountDeleteTrigger);
    }

    /**
     * The indexes and the delete trigger are created after MAILBOX because they are declared on
     * that table.
     */
    protected static void createMailboxTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MAILBOX (_id" +
                " integer primary key autoincrement, displayName text, " +
                "serverId text, parentServerId text, " +
                "accountKey integer, type integer, " +
                "delimiter integer, syncKey text, " +
                "syncLookback integer, syncInterval" +
                " integer, syncTime integer, unreadCount" +
                " integer, flagVisible integer, " +
                "flags integer, visibleLimit integer, " +
                "syncStatus text" +
                ");");
        db.execSQL(mailboxServerIdIndex);
        db.execSQL(mailboxAccountKeyIndex);
        db.execSQL(mailboxDeleteTrigger);
    }

    /**
     * Creates MESSAGE and its two shadow tables, then the indexes and the five MESSAGE triggers.
     * The shadow tables use a plain unique _id rather than autoincrement, so a row there can carry
     * the _id of a MESSAGE row.
     */
    protected static void createMessageTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MESSAGE (_id" +
                " integer primary key autoincrement, syncServerId text, " +
                "syncServerTimeStamp integer, " +
                "displayName text, timeStamp integer, " +
                "subject text, "
                + "flagRead integer, flagLoaded integer, " +
                "flagFavorite integer, " +
                "flagAttachment integer, " +
                "flagDeleted integer, flags integer, " +
                "size integer, clientId integer, " +
                "messageId text, mailboxKey integer, " +
                "accountKey integer, fromList text, " +
                "toList text, ccList text, "
                + "bccList text, replyToList text, " +
                "meetingInfo text, threadGroup text, "
                + "sumupText text" + ");");
        // MESSAGE_UPDATE and MESSAGE_DELETE share the message columns, keyed by a unique _id
        String messageColumns = "_id integer unique, " +
                "syncServerId text, " +
                "syncServerTimeStamp integer, " +
                "displayName text, timeStamp integer, "
                + "subject text, flagRead integer, " +
                "flagLoaded integer, flagFavorite integer, " +
                "flagAttachment integer, " +
                "flagDeleted integer, " +
                "flags integer, size integer, " +
                "clientId integer, messageId text, " +
                "mailboxKey integer, accountKey integer, " +
                "fromList text, toList text, " +
                "ccList text, bccList text, " +
                "replyToList text, meetingInfo" +
                " text, threadGroup text, sumupText" +
                " text";
        db.execSQL("CREATE TABLE MESSAGE_UPDATE (" + messageColumns + ");");
        db.execSQL("CREATE TABLE MESSAGE_DELETE (" + messageColumns + ");");
        db.execSQL(messageTimeStampIndex);
        db.execSQL(messageFlagReadIndex);
        db.execSQL(messageFlagLoadedIndex);
        db.execSQL(messageMailboxKeyIndex);
        db.execSQL(messageSyncServerIdIndex);
        // All trigger statements run after their tables exist; every CREATE here fails if run
        // again on a database that already has the object, because none use IF NOT EXISTS.
        db.execSQL(messageDeleteTrigger);
        db.execSQL(unreadMessageInsertTrigger);
        db.execSQL(unreadMessageDeleteTrigger);
        db.execSQL(unreadMessageMoveTrigger);
        db.execSQL(unreadMessageReadTrigger);
    }

    /**
     * BODY rows point at a message through messageKey but have no index and no trigger in this
     * schema.
     */
    protected static void createBodyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BODY (_id" +
                " integer primary key autoincrement, messageKey integer, " +
                "htmlContent text, textContent text, " +
                "htmlReply text, textReply text, " +
                "sourceMessageKey text, " +
                "introText text" + ");");
    }

    /**
     * ATTACHMENT rows are linked by messageKey, the column MESSAGE_DELETE matches when it removes
     * a message's attachments.
     */
    protected static void createAttachmentTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ATTACHMENT (_id" +
                " integer primary key autoincrement, fileName text, " +
                "mimeType text, size integer, " +
                "contentId text, contentUri text, " +
                "storageUri text, messageKey" +
                " integer, location text, encoding" +
                " text, content text, flags" +
                " integer, content_bytes blob" + ");");
    }

    /**
     * Alias rows carry accountKey but no trigger in this schema reads or deletes them.
     */
    protected static void createEmailAliasTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE EMAIL_ALIAS (_id" +
                " integer primary key autoincrement, displayName" +
                " text, emailAddress text, " +
                "replyTo text, isDefault" +
                " integer, signature text, " +
                "accountKey integer" + ");");
    }
}
