/*
 * Wraps a body source as a MIME part that also holds the id of a locally stored message and an
 * untyped store reference. The id can be changed later, and toString prints it in decimal.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.BodySource;
import com.zendato.email.lite.blue.mail.mime.MimeBodyPart;

public final class LocalMessageRef extends MimeBodyPart
{
    public LocalMessageRef(Object store, BodySource bodysource, long messageId)
    {
        super(bodysource);
        this.messageId = -1L;
        this.store = store;
        this.messageId = messageId;
    }

    public final long getMessageId() {
        return messageId;
    }

    public final void setMessageId(long id) {
        messageId = id;
    }

    @Override
    public final String toString()
    {
        return "" + messageId;
    }

    final Object store;
    private long messageId;
}
