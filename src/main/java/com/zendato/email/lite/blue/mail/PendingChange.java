/*
 * Base of every pending change: it holds the local message id and the server id. getUri turns the
 * id into a message record URI, which the callbacks use to update or delete the row, and each
 * subclass only supplies its getType code.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.lite.blue.provider.MessageRecord;

/**
 * A local change of one message (its id and server id) waiting to be sent to the server; the
 * subtype's getType code (0 to trash, 1 to a folder, 2 to 6 flag changes) selects its list.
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
