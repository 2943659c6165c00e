/*
 * Declares a MIME part: header fields that are set, added and read by name, a BodySource body, and
 * the type, disposition, Content-ID and size derived from them. writeTo serializes the whole part
 * to a stream, and MimeBodyPart is one implementation.
 */
package com.zendato.email.lite.blue.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A MIME entity with headers and a body that can be written to a stream.
 */
public interface Part
    extends MimeEntity
{

    public abstract void setBody(BodySource bodysource);

    public abstract void writeTo(OutputStream outputstream) throws IOException;

    public abstract void setHeader(String s, String s1);

    public abstract void addHeader(String s, String s1);

    public abstract boolean isMimeType(String s);

    public abstract String[] getHeader(String s);

    public abstract BodySource getBody();

    public abstract String getContentType();

    public abstract String getDisposition();

    public abstract String getContentId();

    public abstract int getSize();

    public abstract String getMimeType();
}
