package com.zendato.email.lite.blue.mail;

import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.lite.blue.provider.MessageRecord;

/**
 * Base for typed keys; the subtype's getType code selects its list in a type-keyed map.
 */
abstract class MailKey
{

    public MailKey(long l, String s)
    {
        id = -1L;
        name = null;
        id = l;
        name = s;
    }

    public abstract int getType();

    public final Uri getUri()
    {
        // The URI is built from id alone, so it points at a message record id.
        return ContentUris.withAppendedId(MessageRecord.CONTENT_URI, id);
    }

    public long id;
    public String name;
}
