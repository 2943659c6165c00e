/*
 * Represents one message row and maps it to and from the provider's columns. Body text and
 * attachments are not columns of the message row. They are carried as transient pending fields and
 * an attachment list, and save turns them into a single batch: the message insert, then a body
 * insert, then one insert per attachment. The later inserts take messageKey from the message
 * insert's result. After a first save, the new message and attachment ids are read back from the
 * batch results. Lookups by id go through the EmailDataSet singleton.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public final class MessageRecord extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/message");
    public static final Uri SYNCED_CONTENT_URI = Uri.parse(AUTHORITY + "/syncedMessage");
    public static final Uri NOSYNC_CONTENT_URI = Uri.parse(AUTHORITY + "/nosyncMessage");
    public static final Uri OUTBOX_CONTENT_URI = Uri.parse(AUTHORITY + "/outboxMessage");
    public static final Uri DELETED_CONTENT_URI = Uri.parse(AUTHORITY + "/deletedMessage");
    public static final Uri UPDATED_CONTENT_URI = Uri.parse(AUTHORITY + "/updatedMessage");
    /**
     * Built on NOTIFIER_AUTHORITY, unlike the other URIs here, which use AUTHORITY.
     */
    public static final Uri NOTIFIER_URI = Uri.parse(NOTIFIER_AUTHORITY + "/message");
    public long accountKey;
    /**
     * Attachment objects saved together with the message by save. The field is transient, so Java
     * serialization skips it, and toContentValues never writes it.
     */
    public transient ArrayList attachments = null;
    public String bccList;
    public String ccList;
    public String clientId;
    public String displayName;
    public String fromList;
    public boolean flagAttachment = false;
    public boolean flagDeleted = false;
    public boolean flagFavorite = false;
    public int flagLoaded = 0;
    public boolean flagRead = false;
    public int flags = 0;
    public long mailboxKey;
    public String meetingInfo;
    public String messageId;
    /**
     * The pending body parts stay off the message row and are written to a body row only by
     * buildSaveOperations. A null value, or 0 for pendingSourceMessageKey, leaves that part out.
     */
    public transient String pendingHtmlContent;
    public transient String pendingHtmlReply;
    public transient String pendingIntroText;
    public transient long pendingSourceMessageKey;
    public transient String pendingTextContent;
    public transient String pendingTextReply;
    public String replyToList;
    public int size = 0;
    public String subject;
    public String sumupText;
    public String serverId;
    public long serverTimeStamp;
    public String threadGroup;
    public long timeStamp;
    public String toList;

    @Override
    public final EmailContent fromCursor(Cursor cursor) {
        // Columns are read by fixed position, so the projection must match this order.
        // serverTimeStamp sits at index 20, after replyToList at 19, and not next to serverId at
        // 10.
        baseUri = CONTENT_URI;
        id = cursor.getLong(0);
        displayName = cursor.getString(1);
        timeStamp = cursor.getLong(2);
        subject = cursor.getString(3);
        boolean isRead;
        // Only the value 1 counts as true, here and for the favorite and attachment columns;
        // values such as 0, 2 or -1 all give false.
        if (cursor.getInt(4) == 1) {
            isRead = true;
        }
        else {
            isRead = false;
        }
        flagRead = isRead;
        flagLoaded = cursor.getInt(5);
        boolean isFavorite;
        if (cursor.getInt(6) == 1) {
            isFavorite = true;
        }
        else {
            isFavorite = false;
        }
        flagFavorite = isFavorite;
        boolean hasAttachment;
        if (cursor.getInt(7) == 1) {
            hasAttachment = true;
        }
        else {
            hasAttachment = false;
        }
        flagAttachment = hasAttachment;
        flags = cursor.getInt(8);
        size = cursor.getInt(9);
        serverId = cursor.getString(10);
        serverTimeStamp = cursor.getLong(20);
        clientId = cursor.getString(11);
        messageId = cursor.getString(12);
        mailboxKey = cursor.getLong(13);
        accountKey = cursor.getLong(14);
        fromList = cursor.getString(15);
        toList = cursor.getString(16);
        ccList = cursor.getString(17);
        bccList = cursor.getString(18);
        replyToList = cursor.getString(19);
        meetingInfo = cursor.getString(21);
        threadGroup = cursor.getString(22);
        sumupText = cursor.getString(23);
        return this;
    }

    public MessageRecord() {
        baseUri = CONTENT_URI;
    }

    @Override
    public final ContentValues toContentValues() {
        // The id is not written. serverId and serverTimeStamp go under the column names
        // syncServerId and syncServerTimeStamp.
        ContentValues values = new ContentValues();
        values.put("displayName", displayName);
        values.put("timeStamp", Long.valueOf(timeStamp));
        values.put("subject", subject);
        values.put("flagRead", Boolean.valueOf(flagRead));
        values.put("flagLoaded", Integer.valueOf(flagLoaded));
        values.put("flagFavorite", Boolean.valueOf(flagFavorite));
        values.put("flagAttachment", Boolean.valueOf(flagAttachment));
        values.put("flagDeleted", Boolean.valueOf(flagDeleted));
        values.put("flags", Integer.valueOf(flags));
        values.put("size", Integer.valueOf(size));
        values.put("syncServerId", serverId);
        values.put("syncServerTimeStamp", Long.valueOf(serverTimeStamp));
        values.put("clientId", clientId);
        values.put("messageId", messageId);
        values.put("mailboxKey", Long.valueOf(mailboxKey));
        values.put("accountKey", Long.valueOf(accountKey));
        values.put("fromList", fromList);
        values.put("toList", toList);
        values.put("ccList", ccList);
        values.put("bccList", bccList);
        values.put("replyToList", replyToList);
        values.put("meetingInfo", meetingInfo);
        values.put("threadGroup", threadGroup);
        values.put("sumupText", sumupText);
        return values;
    }

    public static MessageRecord getById(long messageId) {
        return EmailDataSet.getInstance().getMessage(messageId);
    }

    /**
     * A saved message marked as a composed draft (flags bit 0x200, see
     * EmailDataSet.updateDraftComposedFlags).
     */
    public final boolean isSavedDraft() {
        return isSaved() && (flags & 0x200) != 0;
    }

    /**
     * True when there is no server id, when it is empty, or when it starts with Local-. For
     * example, null, "" and "Local-7" give true, while "123" gives false.
     */
    public final boolean isLocal() {
        return (serverId == null) || (serverId.equals("")) || (serverId.startsWith("Local-"));
    }

    /**
     * Saves the message; when body content or attachments are pending, they are
     * inserted together with the message in one batch.
     */
    @Override
    public final Uri save(Context context) {
        // i is 1 when the message has no saved id yet; only in that case are new ids read back
        // from the batch results.
        int i = 1;
        if (isSaved()) {
            i = 0;
        }
        // With nothing pending and no attachments, the single-row save of the base class is
        // enough.
        if ((pendingTextContent == null) && (pendingHtmlContent == null) && (pendingTextReply == null) && (pendingHtmlReply == null) && ((attachments == null) || (attachments.isEmpty()))) {
            return super.save(context);
        }
        Uri uri = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        buildSaveOperations(operations);
        try {
            // applyBatch runs the operations in the order buildSaveOperations added them, and the
            // indexes used on results below rely on that order.
            ContentProviderResult[] results = context.getContentResolver().applyBatch("com.zendato.email.lite.blue.provider", operations);
            if (i != 0) {
                uri = results[0].uri;
                // For a result URI whose path is /message/42, the path segments are message and
                // 42, so segment 1 parses to id 42.
                id = Long.parseLong((String) uri.getPathSegments().get(1));
                if (attachments != null) {
                    // Results 0 and 1 are the message and its body; attachments follow.
                    int j = 2;
                    Iterator iterator = attachments.iterator();
                    while (iterator.hasNext()) {
                        Attachment attachment = (Attachment) iterator.next();
                        int k = j + 1;
                        // With two attachments, their results are at indexes 2 and 3. A null
                        // result URI leaves that attachment's id unchanged, but its messageKey is
                        // still set to the new message id.
                        uri = results[j].uri;
                        if (uri != null) {
                            attachment.id = Long.parseLong((String) uri.getPathSegments().get(1));
                        }
                        attachment.messageKey = id;
                        j = k;
                    }
                }
            }
        } catch (RemoteException ignored) {
        } catch (OperationApplicationException ignored) {
        }
        return uri;
    }

    /**
     * Appends the message insert, then one body insert, then one insert per attachment, and save
     * depends on this order. The body insert is added even when bodyValues is empty, for example
     * when only attachments are pending, so the body result is always at index 1.
     */
    private void buildSaveOperations(ArrayList operations) {
        operations.add(ContentProviderOperation.newInsert(baseUri).withValues(toContentValues()).build());
        ContentValues bodyValues = new ContentValues();
        if (pendingTextContent != null) {
            bodyValues.put("textContent", pendingTextContent);
        }
        if (pendingHtmlContent != null) {
            bodyValues.put("htmlContent", pendingHtmlContent);
        }
        if (pendingTextReply != null) {
            bodyValues.put("textReply", pendingTextReply);
        }
        if (pendingHtmlReply != null) {
            bodyValues.put("htmlReply", pendingHtmlReply);
        }
        // A value of 0 means there is no source message, so the key is left out.
        if (pendingSourceMessageKey != 0L) {
            bodyValues.put("sourceMessageKey", Long.valueOf(pendingSourceMessageKey));
        }
        if (pendingIntroText != null) {
            bodyValues.put("introText", pendingIntroText);
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Body.CONTENT_URI);
        builder.withValues(bodyValues);
        // Index of the message insert, used as back reference for its messageKey.
        int i = operations.size() - 1;
        ContentValues backReferences = new ContentValues();
        // The back reference makes the provider take messageKey from that operation's result. When
        // called from save the list starts empty, so i is 0.
        backReferences.put("messageKey", Integer.valueOf(i));
        operations.add(builder.withValueBackReferences(backReferences).build());
        if (attachments != null) {
            Iterator iterator = attachments.iterator();
            while (iterator.hasNext()) {
                Attachment attachment = (Attachment) iterator.next();
                // Every attachment uses the same back reference, so all of them point at the newly
                // inserted message.
                operations.add(ContentProviderOperation.newInsert(Attachment.CONTENT_URI).withValues(attachment.toContentValues()).withValueBackReference("messageKey", i).build());
            }
        }
    }
}
