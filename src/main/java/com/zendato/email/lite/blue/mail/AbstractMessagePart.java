/*
 * Keeps an ordered list of child parts for a multipart body, along with the owning part and a
 * content type in protected fields; contentType stays null until a subclass assigns it.
 */
package com.zendato.email.lite.blue.mail;

import java.util.ArrayList;

public abstract class AbstractMessagePart
    implements BodySource
{

    public AbstractMessagePart()
    {
        parts = new ArrayList();
    }

    public final void addBodyPart(MessagePart messagepart)
    {
        parts.add(messagepart);
    }

    public final void addBodyPartFirst(MessagePart messagepart)
    {
        // Inserting at index 0 shifts every existing part one place later, so indexes used earlier
        // with getBodyPart then point at different parts.
        parts.add(0, messagepart);
    }

    public final MessagePart getBodyPart(int i)
    {
        return (MessagePart)parts.get(i);
    }

    public String getContentType()
    {
        return contentType;
    }

    public final int getCount()
    {
        return parts.size();
    }

    public final void setMessage(Part mimemessage)
    {
        message = mimemessage;
    }

    protected Part message;
    protected String contentType;
    protected ArrayList parts;
}
