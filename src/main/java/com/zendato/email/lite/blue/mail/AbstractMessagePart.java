package com.zendato.email.lite.blue.mail;

import java.util.ArrayList;

/**
 * Base body holding an ordered list of child parts.
 */
public abstract class AbstractMessagePart
    implements BodySource
{

    public AbstractMessagePart()
    {
        parts = new ArrayList();
    }

    public final void addPart(MessagePart messagepart)
    {
        parts.add(messagepart);
    }

    public final void insertPart(MessagePart messagepart)
    {
        // Puts the part at the front, ahead of earlier parts.
        parts.add(0, messagepart);
    }

    public final MessagePart getPart(int i)
    {
        // An index out of range throws.
        return (MessagePart)parts.get(i);
    }

    public String getContentId()
    {
        return contentId;
    }

    public final int getPartCount()
    {
        return parts.size();
    }

    public final void setMessage(MimeMessage mimemessage)
    {
        message = mimemessage;
    }

    protected MimeMessage message;
    protected String contentId;
    protected ArrayList parts;
}
