/*
 * Defines the in-memory rows of the email provider: accounts, their servers, attachments and
 * sender aliases. Each row fills itself from a cursor by column position, turns itself into
 * ContentValues for a write, and moves between components as a Parcel. Reads come back through
 * EmailDataSet's restore helpers; save and update go through the content resolver at the class's
 * baseUri. id is the shared state: -1 marks an unsaved row, and save fills id from the uri the
 * insert returns. Account.save batches an account with its two host auths so that their keys point
 * at each other.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.util.Utility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the rows of the email provider. Reads go through EmailDataSet, whose SELECT statements
 * fix the column order each fromCursor reads; writes go through the provider URIs.
 */
public abstract class EmailContent {
    /** The scheme is part of the constant: callers parse AUTHORITY + "/path" as a Uri. */
    public static final String AUTHORITY = "content://com.zendato.email.lite.blue.provider";
    /** Only a notifyChange target; nothing resolves it. */
    public static final String NOTIFIER_AUTHORITY = "content://com.zendato.email.lite.blue.notifier";

    /**
     * Every subclass constructor and fromCursor sets this. save and update build their uri from
     * it.
     */
    public Uri baseUri;
    /** -1 until the row is saved or read. */
    public long id = -1L;

    /**
     * Implementations read columns by position, so the cursor must come from a query with the
     * matching column order. Each implementation fills this object and returns it.
     */
    public abstract EmailContent fromCursor(Cursor cursor);

    /**
     * _id is left out: the provider assigns it on insert, and update carries it in the uri.
     */
    public abstract ContentValues toContentValues();

    /**
     * A new object of the class filled from the cursor's current row, or null when the class
     * can't be made.
     */
    public static <T extends EmailContent> T getContent(Cursor cursor, Class<T> klass) {
        try {
            // Needs a public no-argument constructor. Each subclass here has one that also sets
            // baseUri.
            T content = klass.newInstance();
            content.fromCursor(cursor);
            return content;
        } catch (IllegalAccessException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("EmailContent", "getContent - Exception=[" + e.getMessage() + "]", e);
            }
        } catch (InstantiationException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("EmailContent", "getContent - Exception=[" + e.getMessage() + "]", e);
            }
        }
        return null;
    }

    /**
     * The stored content uri of a provider attachment/# uri; other uris, and attachments without
     * one, are returned as they are.
     */
    public static Uri resolveUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!"content".equals(uri.getScheme())
                || !Attachment.CONTENT_URI.getAuthority().equals(uri.getAuthority())
                || segments.size() != 2 || !"attachment".equals(segments.get(0))) {
            return uri;
        }
        long attachmentId;
        try {
            // A non-numeric id such as attachment/abc leaves the uri as it was instead of
            // throwing.
            attachmentId = Long.parseLong(segments.get(1));
        } catch (NumberFormatException e) {
            return uri;
        }
        Attachment attachment = Attachment.restoreAttachmentWithId(attachmentId);
        if (attachment == null || attachment.contentUri == null) {
            return uri;
        }
        // The stored string is parsed as it is and not resolved again, so only one level of
        // indirection is followed.
        return Uri.parse(attachment.contentUri);
    }

    /**
     * Inserts the row at baseUri and takes the new id from the returned uri ("table/id").
     */
    public Uri save(Context context) {
        // Always inserts, whether or not id is already set. update is the call that changes a
        // saved row in place.
        Uri uri = context.getContentResolver().insert(baseUri, toContentValues());
        if (uri != null) {
            // For .../account/7 the path segments are [account, 7], so segment 1 gives id 7. A
            // null result from insert leaves id unchanged.
            id = Long.parseLong(uri.getPathSegments().get(1));
        }
        return uri;
    }

    public boolean isSaved() {
        return id != -1L;
    }

    public int update(Context context, ContentValues values) {
        // Appends id to baseUri, so the row must have been saved or read first. Returns the
        // resolver's count of changed rows.
        return context.getContentResolver().update(ContentUris.withAppendedId(baseUri, id), values, null, null);
    }

    private static boolean readBoolean(Parcel parcel) {
        // Pairs with writeBoolean: true travels as int 1 and false as 0, and any other int reads
        // back as false.
        return parcel.readInt() == 1;
    }

    private static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * An account; its two host auths are stored with it by save().
     */
    public static final class Account extends EmailContent implements Parcelable {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/account");
        public static final Uri ADD_TO_FIELD_URI = Uri.parse(AUTHORITY + "/accountIdAddToField");
        public static final Parcelable.Creator CREATOR = new AccountCreator();

        /** flags bits. */
        public static final int FLAGS_NOTIFY_NEW_MAIL = 0x1;
        /**
         * Bits 2 and 3 hold the delete policy. DELETE_POLICY_MARKED, value 4, is the pattern 01 in
         * those two bits.
         */
        public static final int FLAGS_DELETE_POLICY_MASK = 0xc;
        public static final int DELETE_POLICY_MARKED = 4;
        /** Set by the options page's "never delete from server" row (POP3). */
        public static final int FLAGS_DELETE_NEVER = 0x100;
        /**
         * Set while account setup is unfinished; isConfigured and isUnavailable both test only
         * this bit.
         */
        public static final int FLAGS_INCOMPLETE = 0x10;

        public String displayName;
        public String emailAddress;
        public String syncKey;
        public int syncLookback;
        public int syncInterval;
        public int fetchMessageSize;
        public long hostAuthKeyRecv;
        public long hostAuthKeySend;
        public int flags;
        /**
         * save and update clear this on every other account before setting it here, so at most one
         * stored account keeps it.
         */
        public boolean isDefault;
        public String compatibilityUuid;
        public String senderName;
        public String ringtoneUri;
        public String protocolVersion;
        public int newMessageCount;
        public int chipColor;
        public int securityFlags;
        public String securitySyncKey;
        public String signature;

        /**
         * Not columns of the account row. They are loaded on demand from hostAuthKeyRecv and
         * hostAuthKeySend by the getters below, carried in the Parcel, and written by save.
         */
        public transient HostAuth hostAuthRecv;
        public transient HostAuth hostAuthSend;
        /** The alias chosen in the composer; replyTo falls back to emailAddress when empty. */
        public transient String aliasName;
        public transient String replyTo;
        /** The display name as loaded, to tell a rename. */
        public transient String originalName;

        /**
         * A new account notifies on new mail, has sync interval -1 (so isSyncable is false), chip
         * color -1, and an empty ringtone rather than null.
         */
        public Account() {
            baseUri = CONTENT_URI;
            ringtoneUri = "";
            syncInterval = -1;
            flags = FLAGS_NOTIFY_NEW_MAIL;
            chipColor = -1;
        }

        /**
         * Reads in exactly the order writeToParcel writes. A new field must be added at the same
         * position in both methods, or every later field shifts.
         */
        public Account(Parcel parcel) {
            baseUri = CONTENT_URI;
            id = parcel.readLong();
            displayName = parcel.readString();
            emailAddress = parcel.readString();
            syncKey = parcel.readString();
            syncLookback = parcel.readInt();
            syncInterval = parcel.readInt();
            fetchMessageSize = parcel.readInt();
            hostAuthKeyRecv = parcel.readLong();
            hostAuthKeySend = parcel.readLong();
            flags = parcel.readInt();
            isDefault = readBoolean(parcel);
            compatibilityUuid = parcel.readString();
            senderName = parcel.readString();
            ringtoneUri = parcel.readString();
            protocolVersion = parcel.readString();
            newMessageCount = parcel.readInt();
            chipColor = parcel.readInt();
            securityFlags = parcel.readInt();
            securitySyncKey = parcel.readString();
            signature = parcel.readString();
            aliasName = parcel.readString();
            replyTo = parcel.readString();
            originalName = parcel.readString();
            // A one-byte marker comes before each host auth. Only 1 means that HostAuth(Parcel)
            // data follows; any other value leaves the field null.
            if (parcel.readByte() == 1) {
                hostAuthRecv = new HostAuth(parcel);
            }
            if (parcel.readByte() == 1) {
                hostAuthSend = new HostAuth(parcel);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flagsParcel) {
            dest.writeLong(id);
            dest.writeString(displayName);
            dest.writeString(emailAddress);
            dest.writeString(syncKey);
            dest.writeInt(syncLookback);
            dest.writeInt(syncInterval);
            dest.writeInt(fetchMessageSize);
            dest.writeLong(hostAuthKeyRecv);
            dest.writeLong(hostAuthKeySend);
            dest.writeInt(flags);
            writeBoolean(dest, isDefault);
            dest.writeString(compatibilityUuid);
            dest.writeString(senderName);
            dest.writeString(ringtoneUri);
            dest.writeString(protocolVersion);
            dest.writeInt(newMessageCount);
            dest.writeInt(chipColor);
            dest.writeInt(securityFlags);
            dest.writeString(securitySyncKey);
            dest.writeString(signature);
            dest.writeString(aliasName);
            dest.writeString(replyTo);
            dest.writeString(originalName);
            // The marker lets a null host auth round-trip. Without it, the reader could not tell
            // whether to run HostAuth(Parcel).
            if (hostAuthRecv != null) {
                dest.writeByte((byte) 1);
                hostAuthRecv.writeToParcel(dest, flagsParcel);
            } else {
                dest.writeByte((byte) 0);
            }
            if (hostAuthSend != null) {
                dest.writeByte((byte) 1);
                hostAuthSend.writeToParcel(dest, flagsParcel);
            } else {
                dest.writeByte((byte) 0);
            }
        }

        /**
         * Column order of EmailDataSet's account SELECTs: _id, displayName, emailAddress, syncKey,
         * syncLookback, syncInterval, fetchMessageSize, hostAuthKeyRecv, hostAuthKeySend, flags,
         * isDefault, compatibilityUuid, senderName, ringtoneUri, protocolVersion, newMessageCount,
         * chipColor, securityFlags, securitySyncKey, signature.
         */
        @Override
        public EmailContent fromCursor(Cursor cursor) {
            baseUri = CONTENT_URI;
            id = cursor.getLong(0);
            displayName = cursor.getString(1);
            emailAddress = cursor.getString(2);
            syncKey = cursor.getString(3);
            syncLookback = cursor.getInt(4);
            syncInterval = cursor.getInt(5);
            fetchMessageSize = cursor.getInt(6);
            hostAuthKeyRecv = cursor.getLong(7);
            hostAuthKeySend = cursor.getLong(8);
            flags = cursor.getInt(9);
            // The column is read as an int, so isDefault is true only when it holds exactly 1.
            isDefault = cursor.getInt(10) == 1;
            compatibilityUuid = cursor.getString(11);
            senderName = cursor.getString(12);
            ringtoneUri = cursor.getString(13);
            protocolVersion = cursor.getString(14);
            newMessageCount = cursor.getInt(15);
            chipColor = cursor.getInt(16);
            securityFlags = cursor.getInt(17);
            securitySyncKey = cursor.getString(18);
            signature = cursor.getString(19);
            // Keeps the name as loaded, so a later change to displayName can be found by comparing
            // the two.
            originalName = displayName;
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            // Host auth objects, aliasName, replyTo and originalName are not columns and are left
            // out; save writes the host auths separately.
            ContentValues values = new ContentValues();
            values.put("displayName", displayName);
            values.put("emailAddress", emailAddress);
            values.put("syncKey", syncKey);
            values.put("syncLookback", Integer.valueOf(syncLookback));
            values.put("syncInterval", Integer.valueOf(syncInterval));
            values.put("fetchMessageSize", Integer.valueOf(fetchMessageSize));
            values.put("hostAuthKeyRecv", Long.valueOf(hostAuthKeyRecv));
            values.put("hostAuthKeySend", Long.valueOf(hostAuthKeySend));
            values.put("flags", Integer.valueOf(flags));
            // SQLite stores a Boolean as 1 or 0. That is what fromCursor's == 1 test and save's
            // isDefault=? "1" selection rely on.
            values.put("isDefault", Boolean.valueOf(isDefault));
            values.put("compatibilityUuid", compatibilityUuid);
            values.put("senderName", senderName);
            values.put("ringtoneUri", ringtoneUri);
            values.put("protocolVersion", protocolVersion);
            values.put("newMessageCount", Integer.valueOf(newMessageCount));
            values.put("chipColor", Integer.valueOf(chipColor));
            values.put("securityFlags", Integer.valueOf(securityFlags));
            values.put("securitySyncKey", securitySyncKey);
            values.put("signature", signature);
            return values;
        }

        public static Account restoreAccountWithId(long accountId) {
            return EmailDataSet.getInstance().getAccount(accountId);
        }

        public static long getDefaultAccountId() {
            return EmailDataSet.getInstance().getDefaultAccountId();
        }

        /**
         * Loads the stored host auth once by key. When the key is 0 or no row is found, it creates
         * a blank one, so callers never get null. The object is cached in hostAuthRecv and written
         * later by save.
         */
        private HostAuth getRecvHostAuth() {
            if (hostAuthRecv == null) {
                if (hostAuthKeyRecv != 0L) {
                    hostAuthRecv = HostAuth.restoreHostAuthWithId(hostAuthKeyRecv);
                }
                if (hostAuthRecv == null) {
                    hostAuthRecv = new HostAuth();
                }
            }
            return hostAuthRecv;
        }

        /**
         * Same lazy load as getRecvHostAuth, for the outgoing server.
         */
        private HostAuth getSendHostAuth() {
            if (hostAuthSend == null) {
                if (hostAuthKeySend != 0L) {
                    hostAuthSend = HostAuth.restoreHostAuthWithId(hostAuthKeySend);
                }
                if (hostAuthSend == null) {
                    hostAuthSend = new HostAuth();
                }
            }
            return hostAuthSend;
        }

        /** The incoming server as a uri: scheme://login:password:auth@address:port/domain. */
        public String getStoreUri() {
            return getRecvHostAuth().getStoreUri();
        }

        public void setStoreUri(String uri) {
            // Changes only the cached host auth, creating a blank one if needed; nothing reaches
            // the database until save.
            getRecvHostAuth().setStoreUri(uri);
        }

        /** The outgoing server as a uri, in the same form as getStoreUri. */
        public String getSenderUri() {
            return getSendHostAuth().getStoreUri();
        }

        public void setSenderUri(String uri) {
            getSendHostAuth().setStoreUri(uri);
        }

        public boolean isImap() {
            String protocol = getRecvHostAuth().protocol;
            // A prefix test, so any protocol starting with "imap" counts. A blank host auth, whose
            // protocol is null, is neither IMAP nor POP3.
            return protocol != null && protocol.startsWith("imap");
        }

        public boolean isPop3() {
            String protocol = getRecvHostAuth().protocol;
            return protocol != null && protocol.startsWith("pop3");
        }

        /** Push accounts carry the sync interval -2 (see EmailDataSet.getSyncAccountIds). */
        public boolean isPushAccount() {
            return syncInterval == -2;
        }

        public boolean isSyncable() {
            // -1 is the interval the constructor sets. -2 (push) and any other value count as
            // syncable.
            return syncInterval != -1;
        }

        public boolean isConfigured() {
            return (flags & FLAGS_INCOMPLETE) == 0;
        }

        /** An account still incomplete (flags bit 0x10) can't load anything. */
        public boolean isUnavailable() {
            return !isConfigured();
        }

        /** The "never delete from server" row is on: a delete in Trash asks whether to keep it there. */
        public boolean hasDeletePolicy() {
            return (flags & FLAGS_DELETE_NEVER) != 0;
        }

        public boolean getDeleteMarked() {
            // Masks bits 2-3 so other flags don't matter. Flags 0x5 (notify plus marked) gives 0x4
            // and returns true; 0xC gives 0xC and returns false.
            return (flags & FLAGS_DELETE_POLICY_MASK) == DELETE_POLICY_MARKED;
        }

        public boolean getDeleteNever() {
            // Tests the same bit as hasDeletePolicy.
            return (flags & FLAGS_DELETE_NEVER) != 0;
        }

        /** No Exchange accounts here. */
        public boolean isExchange() {
            return false;
        }

        /** The visible limit applies to the mailboxes of IMAP and POP3 stores. */
        public boolean hasVisibleLimit() {
            return isImap() || isPop3();
        }

        /**
         * Saves a new account with its two host auths in one batch: the host auths, then the
         * account with back references to their ids, then each host auth's accountKey. A saved
         * account and its host auths are updated instead. A default account clears the others'
         * isDefault first.
         */
        @Override
        public Uri save(Context context) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // The reset goes first in the batch, so the account row written after it keeps its own
            // isDefault of 1.
            if (isDefault) {
                ContentValues notDefault = new ContentValues();
                notDefault.put("isDefault", Boolean.FALSE);
                ops.add(ContentProviderOperation.newUpdate(CONTENT_URI).withValues(notDefault)
                        .withSelection("isDefault=?", new String[] {"1"}).build());
            }
            // Update path: only host auths that already have an id are written here. A host auth
            // without an id is not inserted on this path.
            if (isSaved()) {
                if (hostAuthRecv != null && hostAuthRecv.isSaved()) {
                    ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(HostAuth.CONTENT_URI, hostAuthRecv.id))
                            .withValues(hostAuthRecv.toContentValues()).build());
                }
                if (hostAuthSend != null && hostAuthSend.isSaved()) {
                    ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(HostAuth.CONTENT_URI, hostAuthSend.id))
                            .withValues(hostAuthSend.toContentValues()).build());
                }
                ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CONTENT_URI, id))
                        .withValues(toContentValues()).build());
                // The batch result is not checked here. A failure is only logged inside
                // applyBatch, and the account's uri is still returned.
                applyBatch(context, ops);
                return ContentUris.withAppendedId(CONTENT_URI, id);
            }
            // Positions in ops used by the back references below; -1 means there is no host auth
            // to insert.
            int recvIndex = -1;
            int sendIndex = -1;
            if (hostAuthRecv != null) {
                // Example for a new default account with both servers: op 0 clears isDefault,
                // recvIndex is 1, sendIndex is 2, accountIndex is 3, and ops 4 and 5 set each host
                // auth's accountKey.
                recvIndex = ops.size();
                ops.add(ContentProviderOperation.newInsert(HostAuth.CONTENT_URI).withValues(hostAuthRecv.toContentValues()).build());
            }
            if (hostAuthSend != null) {
                sendIndex = ops.size();
                ops.add(ContentProviderOperation.newInsert(HostAuth.CONTENT_URI).withValues(hostAuthSend.toContentValues()).build());
            }
            int accountIndex = ops.size();
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CONTENT_URI).withValues(toContentValues());
            if (recvIndex >= 0) {
                // The back reference puts in the id of the row inserted at that index, overriding
                // the key value already copied from toContentValues.
                builder.withValueBackReference("hostAuthKeyRecv", recvIndex);
            }
            if (sendIndex >= 0) {
                builder.withValueBackReference("hostAuthKeySend", sendIndex);
            }
            ops.add(builder.build());
            if (recvIndex >= 0) {
                // The host auths are inserted before the account exists, so their accountKey is
                // filled in afterwards. The empty selection argument from new String[1] is
                // replaced by the inserted host auth's id, and accountKey by the account's new id.
                ops.add(ContentProviderOperation.newUpdate(HostAuth.CONTENT_URI)
                        .withValueBackReference("accountKey", accountIndex)
                        .withSelection("_id=?", new String[1]).withSelectionBackReference(0, recvIndex).build());
            }
            if (sendIndex >= 0) {
                ops.add(ContentProviderOperation.newUpdate(HostAuth.CONTENT_URI)
                        .withValueBackReference("accountKey", accountIndex)
                        .withSelection("_id=?", new String[1]).withSelectionBackReference(0, sendIndex).build());
            }
            ContentProviderResult[] results = applyBatch(context, ops);
            // applyBatch returns null on failure. In that case id and the host auth ids stay as
            // they were.
            if (results == null) {
                return null;
            }
            Uri uri = results[accountIndex].uri;
            // Each insert result uri ends in the new id; .../hostauth/12 gives 12. The objects in
            // memory are then updated to match what the batch wrote.
            id = Long.parseLong(uri.getPathSegments().get(1));
            if (recvIndex >= 0) {
                hostAuthRecv.id = Long.parseLong(results[recvIndex].uri.getPathSegments().get(1));
                hostAuthRecv.accountKey = id;
                hostAuthKeyRecv = hostAuthRecv.id;
            }
            if (sendIndex >= 0) {
                hostAuthSend.id = Long.parseLong(results[sendIndex].uri.getPathSegments().get(1));
                hostAuthSend.accountKey = id;
                hostAuthKeySend = hostAuthSend.id;
            }
            return uri;
        }

        /** Setting isDefault clears the others' isDefault first, as save() does. */
        @Override
        public int update(Context context, ContentValues values) {
            // getAsBoolean means only an explicit true triggers the reset; a missing key or false
            // leaves other accounts alone. The reset and the update below are two separate
            // resolver calls, not one batch.
            if (Boolean.TRUE.equals(values.getAsBoolean("isDefault"))) {
                ContentValues notDefault = new ContentValues();
                notDefault.put("isDefault", Boolean.FALSE);
                context.getContentResolver().update(CONTENT_URI, notDefault, "isDefault=?", new String[] {"1"});
            }
            return super.update(context, values);
        }

        private static ContentProviderResult[] applyBatch(Context context, ArrayList<ContentProviderOperation> ops) {
            try {
                return context.getContentResolver().applyBatch("com.zendato.email.lite.blue.provider", ops);
            } catch (RemoteException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("EmailContent", "Account.save - Exception=[" + e.getMessage() + "]", e);
                }
            } catch (OperationApplicationException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("EmailContent", "Account.save - Exception=[" + e.getMessage() + "]", e);
                }
            }
            // Reached after either exception has been logged; callers take null to mean the batch
            // failed.
            return null;
        }
    }

    /**
     * A server of an account. The password is held in clear here and stored encrypted.
     */
    public static final class HostAuth extends EmailContent implements Parcelable {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/hostauth");
        public static final Parcelable.Creator CREATOR = new HostAuthCreator();

        /** flags bits, from the store uri's scheme: protocol+ssl+, protocol+tls+, +trustallcerts. */
        public static final int FLAG_SSL = 1;
        /**
         * TLS here means the store uri scheme carries "+tls+"; getStoreUri writes at most one of
         * SSL and TLS.
         */
        public static final int FLAG_TLS = 2;
        /**
         * getStoreUri writes user info only when this bit is set and a login exists.
         */
        public static final int FLAG_AUTHENTICATE = 4;
        /**
         * Written into the uri only together with SSL or TLS.
         */
        public static final int FLAG_TRUST_ALL = 8;

        public String protocol;
        public String address;
        public int port;
        public int flags;
        public String login;
        public String password;
        public String auth;
        public String domain;
        public long accountKey;
        public String certAlias;

        public HostAuth() {
            baseUri = CONTENT_URI;
            // -1 means no port. java.net.URI leaves a port of -1 out of the built uri, and getPort
            // returns -1 when the uri has none.
            port = -1;
        }

        public HostAuth(Parcel parcel) {
            baseUri = CONTENT_URI;
            // Reads in the same order writeToParcel writes.
            id = parcel.readLong();
            protocol = parcel.readString();
            address = parcel.readString();
            port = parcel.readInt();
            flags = parcel.readInt();
            login = parcel.readString();
            password = parcel.readString();
            auth = parcel.readString();
            domain = parcel.readString();
            accountKey = parcel.readLong();
            certAlias = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flagsParcel) {
            dest.writeLong(id);
            dest.writeString(protocol);
            dest.writeString(address);
            dest.writeInt(port);
            dest.writeInt(flags);
            dest.writeString(login);
            dest.writeString(password);
            dest.writeString(auth);
            dest.writeString(domain);
            dest.writeLong(accountKey);
            dest.writeString(certAlias);
        }

        /**
         * Column order of EmailDataSet.getHostAuth: _id, protocol, address, port, flags, login,
         * password, auth, domain, accountKey, certAlias. The stored password is decrypted.
         */
        @Override
        public EmailContent fromCursor(Cursor cursor) {
            baseUri = CONTENT_URI;
            id = cursor.getLong(0);
            protocol = cursor.getString(1);
            address = cursor.getString(2);
            port = cursor.getInt(3);
            flags = cursor.getInt(4);
            login = cursor.getString(5);
            password = Utility.decrypt(cursor.getString(6));
            auth = cursor.getString(7);
            domain = cursor.getString(8);
            accountKey = cursor.getLong(9);
            certAlias = cursor.getString(10);
            return this;
        }

        /** The password is stored encrypted. */
        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("protocol", protocol);
            values.put("address", address);
            values.put("port", Integer.valueOf(port));
            values.put("flags", Integer.valueOf(flags));
            values.put("login", login);
            values.put("password", Utility.encrypt(password));
            values.put("auth", auth);
            values.put("domain", domain);
            values.put("accountKey", Long.valueOf(accountKey));
            values.put("certAlias", certAlias);
            return values;
        }

        public static HostAuth restoreHostAuthWithId(long hostAuthId) {
            return EmailDataSet.getInstance().getHostAuth(hostAuthId);
        }

        /**
         * The server as a uri: protocol+security+://login:password:auth@address:port/domain, the
         * login as typed, the password encoded as Utility.encodeUserInfo does.
         */
        public String getStoreUri() {
            String security;
            // Only the SSL and TLS bits are examined. If both were set, the value 3 matches
            // neither case and no security suffix is written.
            switch (flags & (FLAG_SSL | FLAG_TLS)) {
                case FLAG_SSL:
                    security = "+ssl+";
                    break;
                case FLAG_TLS:
                    security = "+tls+";
                    break;
                default:
                    security = "";
                    break;
            }
            // Example: flags FLAG_SSL|FLAG_TRUST_ALL (9) gives the suffix "+ssl+trustallcerts", so
            // protocol imap becomes the scheme "imap+ssl+trustallcerts".
            if (security.length() > 0 && (flags & FLAG_TRUST_ALL) != 0) {
                security = security + "trustallcerts";
            }
            String userInfo = null;
            // The parts are positional. The password is written only after a login, and auth only
            // after a password, so that setStoreUri can split them back by position.
            if ((flags & FLAG_AUTHENTICATE) != 0 && login != null) {
                userInfo = login.trim();
                if (password != null) {
                    userInfo = userInfo + ":" + Utility.encodeUserInfo(password);
                    if (auth != null) {
                        userInfo = userInfo + ":" + auth;
                    }
                }
            }
            String host = (address != null) ? address.trim() : null;
            // A null domain leaves the path out; otherwise the path becomes "/" plus the domain.
            String path = (domain != null) ? "/" + domain : null;
            try {
                // These multi-argument URI constructors quote illegal characters and always quote
                // '%'. An already encoded password is therefore quoted once more, and getUserInfo
                // in setStoreUri undoes that extra level. A part the constructor refuses makes the
                // method return null.
                return new URI(protocol + security, userInfo, host, port, path, null, null).toString();
            } catch (URISyntaxException e) {
                return null;
            }
        }

        public void setStoreUri(String uriString) {
            try {
                URI uri = new URI(uriString);
                // Each field the uri may omit is reset first, so values from an earlier uri don't
                // linger.
                login = null;
                password = null;
                auth = null;
                flags = 0;
                // "imap+ssl+trustallcerts" splits into [imap, ssl, trustallcerts]. "imap+ssl+"
                // gives [imap, ssl], because split drops trailing empty strings.
                String[] schemeParts = uri.getScheme().split("\\+");
                protocol = schemeParts[0];
                if (schemeParts.length >= 2) {
                    if ("ssl".equals(schemeParts[1])) {
                        flags |= FLAG_SSL;
                    } else if ("tls".equals(schemeParts[1])) {
                        flags |= FLAG_TLS;
                    }
                    if (schemeParts.length >= 3 && "trustallcerts".equals(schemeParts[2])) {
                        flags |= FLAG_TRUST_ALL;
                    }
                }
                address = uri.getHost();
                port = uri.getPort();
                String path = uri.getPath();
                // A missing path or a path of just "/" gives a null domain; "/corp" gives "corp".
                domain = (path != null && path.length() > 1) ? path.substring(1) : null;
                // The uri's decoded user info holds login:password:auth, the password encoded as
                // Utility.encodeUserInfo does (so a ':' in the password stays "%3A").
                String userInfo = uri.getUserInfo();
                if (userInfo != null) {
                    flags |= FLAG_AUTHENTICATE;
                    // Splits after getUserInfo has decoded one level. "login:pw:auth" gives three
                    // parts; a value with only a login gives one, which leaves password and auth
                    // null.
                    String[] userInfoParts = userInfo.split(":");
                    login = userInfoParts[0];
                    if (userInfoParts.length > 1) {
                        password = Utility.decodeText(userInfoParts[1]);
                    }
                    if (userInfoParts.length > 2) {
                        auth = userInfoParts[2];
                    }
                }
            } catch (URISyntaxException e) {
                // Only new URI throws this, before any field is changed, so a malformed uri leaves
                // the object as it was.
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public String toString() {
            // Null when getStoreUri can't build the uri.
            return getStoreUri();
        }
    }

    /**
     * An attachment of a message.
     */
    public static final class Attachment extends EmailContent implements Parcelable {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/attachment");
        public static final Parcelable.Creator CREATOR = new AttachmentCreator();

        public String fileName;
        public String mimeType;
        public long size;
        public String contentId;
        public String contentUri;
        public String storageUri;
        public long messageKey;
        public String location;
        public String encoding;
        public String content;
        public int flags;
        /**
         * Inline content kept in the content_bytes column; it may be null.
         */
        public byte[] contentBytes;

        public Attachment() {
            baseUri = CONTENT_URI;
        }

        public Attachment(Parcel parcel) {
            baseUri = CONTENT_URI;
            id = parcel.readLong();
            fileName = parcel.readString();
            mimeType = parcel.readString();
            size = parcel.readLong();
            contentId = parcel.readString();
            contentUri = parcel.readString();
            storageUri = parcel.readString();
            messageKey = parcel.readLong();
            location = parcel.readString();
            encoding = parcel.readString();
            content = parcel.readString();
            flags = parcel.readInt();
            // createByteArray reads back what writeByteArray wrote, a null array included.
            contentBytes = parcel.createByteArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flagsParcel) {
            dest.writeLong(id);
            dest.writeString(fileName);
            dest.writeString(mimeType);
            dest.writeLong(size);
            dest.writeString(contentId);
            dest.writeString(contentUri);
            dest.writeString(storageUri);
            dest.writeLong(messageKey);
            dest.writeString(location);
            dest.writeString(encoding);
            dest.writeString(content);
            dest.writeInt(flags);
            dest.writeByteArray(contentBytes);
        }

        /**
         * Column order of EmailDataSet's attachment SELECTs: _id, fileName, mimeType, size,
         * contentId, contentUri, storageUri, messageKey, location, encoding, content, flags,
         * content_bytes.
         */
        @Override
        public EmailContent fromCursor(Cursor cursor) {
            baseUri = CONTENT_URI;
            id = cursor.getLong(0);
            fileName = cursor.getString(1);
            mimeType = cursor.getString(2);
            size = cursor.getLong(3);
            contentId = cursor.getString(4);
            contentUri = cursor.getString(5);
            storageUri = cursor.getString(6);
            messageKey = cursor.getLong(7);
            location = cursor.getString(8);
            encoding = cursor.getString(9);
            content = cursor.getString(10);
            flags = cursor.getInt(11);
            // Index 12 is the content_bytes blob, read in full into memory.
            contentBytes = cursor.getBlob(12);
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("fileName", fileName);
            values.put("mimeType", mimeType);
            values.put("size", Long.valueOf(size));
            values.put("contentId", contentId);
            values.put("contentUri", contentUri);
            values.put("storageUri", storageUri);
            values.put("messageKey", Long.valueOf(messageKey));
            values.put("location", location);
            values.put("encoding", encoding);
            values.put("content", content);
            values.put("flags", Integer.valueOf(flags));
            values.put("content_bytes", contentBytes);
            return values;
        }

        public static Attachment restoreAttachmentWithId(long attachmentId) {
            return EmailDataSet.getInstance().getAttachment(attachmentId);
        }

        public static Attachment[] restoreWithMessageId(long messageId) {
            List attachments = getAttachmentsForMessage(messageId);
            // When the array passed in is exactly the list's size, toArray fills and returns that
            // same Attachment[], so the cast holds for a list of attachments.
            return (Attachment[]) attachments.toArray(new Attachment[attachments.size()]);
        }

        public Attachment restore(Cursor cursor) {
            // Fills this object in place, while getContent makes a new one.
            fromCursor(cursor);
            return this;
        }

        public static List getAttachmentsForMessage(long messageId) {
            return EmailDataSet.getInstance().getMessageAttachments(messageId);
        }
    }

    /**
     * A sender identity of an account, chosen in the composer.
     */
    public static final class EmailAlias extends EmailContent implements Parcelable {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/emailAlias");
        public static final Parcelable.Creator CREATOR = new EmailAliasCreator();

        public String displayName;
        public String emailAddress;
        public String replyTo;
        /**
         * Read back true only when the stored column holds exactly 1, as fromCursor tests.
         */
        public boolean isDefault;
        public String signature;
        public long accountKey;

        public EmailAlias() {
            baseUri = CONTENT_URI;
        }

        public EmailAlias(Parcel parcel) {
            // Reads in the same order writeToParcel writes, with the boolean carried as int 1 or
            // 0.
            baseUri = CONTENT_URI;
            id = parcel.readLong();
            displayName = parcel.readString();
            emailAddress = parcel.readString();
            replyTo = parcel.readString();
            isDefault = readBoolean(parcel);
            signature = parcel.readString();
            accountKey = parcel.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(displayName);
            dest.writeString(emailAddress);
            dest.writeString(replyTo);
            writeBoolean(dest, isDefault);
            dest.writeString(signature);
            dest.writeLong(accountKey);
        }

        /**
         * Column order of EmailDataSet's alias SELECTs: _id, displayName, emailAddress, replyTo,
         * isDefault, signature, accountKey.
         */
        @Override
        public EmailContent fromCursor(Cursor cursor) {
            baseUri = CONTENT_URI;
            id = cursor.getLong(0);
            displayName = cursor.getString(1);
            emailAddress = cursor.getString(2);
            replyTo = cursor.getString(3);
            isDefault = cursor.getInt(4) == 1;
            signature = cursor.getString(5);
            accountKey = cursor.getLong(6);
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("displayName", displayName);
            values.put("emailAddress", emailAddress);
            values.put("replyTo", replyTo);
            // Stored as 1 or 0, which fromCursor's == 1 test reads back.
            values.put("isDefault", Boolean.valueOf(isDefault));
            values.put("signature", signature);
            values.put("accountKey", Long.valueOf(accountKey));
            return values;
        }

        public EmailAlias restore(Cursor cursor) {
            fromCursor(cursor);
            return this;
        }

        public static EmailAlias restoreById(long aliasId) {
            return EmailDataSet.getInstance().getEmailAlias(aliasId);
        }
    }
}
