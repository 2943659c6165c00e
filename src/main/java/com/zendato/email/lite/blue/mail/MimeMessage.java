package com.zendato.email.lite.blue.mail;

import java.io.OutputStream;

/**
 * A MIME entity with headers and a body that can be written to a stream.
 */
public interface MimeMessage
    extends MimeEntity
{

    public abstract void setBody(BodySource bodysource);

    public abstract void writeTo(OutputStream outputstream);

    public abstract void setHeader(String s, String s1);

    public abstract void addHeader(String s, String s1);

    public abstract boolean hasHeader(String s);

    public abstract String[] getHeaders(String s);

    public abstract BodySource getBody();

    public abstract String getSubject();

    public abstract String getFrom();

    public abstract String getTo();

    public abstract int getSize();

    public abstract String getMimeType();
}
