package com.zendato.email.lite.blue.mail;

import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.lite.blue.provider.MessageRecord;

/**
 * Base for typed keys; the subtype's getType code selects its list in a type-keyed map.
 */
abstract class PendingChange
{

    public PendingChange(long l, String s)
    {
        messageId = -1L;
        serverId = null;
        messageId = l;
        serverId = s;
    }

    public abstract int getType();

    public final Uri getUri()
    {
        // The URI is built from id alone, so it points at a message record id.
        return ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messageId);
    }

    public long messageId;
    public String serverId;
}
