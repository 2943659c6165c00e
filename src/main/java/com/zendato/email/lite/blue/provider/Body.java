/*
 * Holds one message body row, tied to its message by messageKey: HTML and plain text content,
 * reply parts, intro text and the key of a source message. fromCursor and toContentValues map the
 * row to and from the provider's columns. The static methods read body fields through the
 * EmailDataSet singleton, keyed by message id. save inserts or updates the row through the
 * ContentResolver.
 */
package com.zendato.email.lite.blue.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class Body
        extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse(AUTHORITY + "/body");
    public String htmlContent;
    public String htmlReply;
    public String introText;
    public long messageKey;
    public long sourceMessageKey;
    public String textContent;
    public String textReply;

    @Override
    public final EmailContent fromCursor(Cursor cursor)
    {
        this.baseUri = CONTENT_URI;
        this.id = cursor.getLong(0);
        this.messageKey = cursor.getLong(1);
        this.htmlContent = cursor.getString(2);
        this.textContent = cursor.getString(3);
        this.htmlReply = cursor.getString(4);
        this.textReply = cursor.getString(5);
        this.sourceMessageKey = cursor.getLong(6);
        this.introText = cursor.getString(7);
        return this;
    }

    public Body()
    {
        this.baseUri = CONTENT_URI;
    }

    @Override
    public final ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("messageKey", Long.valueOf(this.messageKey));
        values.put("htmlContent", this.htmlContent);
        values.put("textContent", this.textContent);
        values.put("htmlReply", this.htmlReply);
        values.put("textReply", this.textReply);
        values.put("sourceMessageKey", Long.valueOf(this.sourceMessageKey));
        values.put("introText", this.introText);
        return values;
    }

    /**
     * Inserts a body for the given message, or updates the existing one.
     */
    public static void save(Context context, long messageId, ContentValues values) {
        ContentResolver contentResolver = context.getContentResolver();
        long bodyId = EmailDataSet.getInstance().getBodyId(messageId);
        values.put("messageKey", Long.valueOf(messageId));
        if (bodyId == -1L) {
            contentResolver.insert(CONTENT_URI, values);
        }
        else {
            contentResolver.update(ContentUris.withAppendedId(CONTENT_URI, bodyId), values, null, null);
        }
    }

    /**
     * The argument is a message id, not a body id; the lookup goes through the message.
     */
    public static Body getById(long messageId) {
        return EmailDataSet.getInstance().getBody(messageId);
    }

    public static String getHtmlContent(long messageId) {
        return EmailDataSet.getInstance().getBodyHtml(messageId);
    }

    public static String getTextContent(long messageId) {
        return EmailDataSet.getInstance().getBodyText(messageId);
    }

    public static String getHtmlReply(long messageId) {
        return EmailDataSet.getInstance().getBodyHtmlReply(messageId);
    }

    public static String getTextReply(long messageId) {
        return EmailDataSet.getInstance().getBodyTextReply(messageId);
    }

    public static String getIntroText(long messageId) {
        return EmailDataSet.getInstance().getBodyIntroText(messageId);
    }

    public static long getSourceMessageKey(long messageId) {
        return EmailDataSet.getInstance().getSourceMessageId(messageId);
    }
}
