package com.zendato.email.lite.blue.mail;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body content that can be read as a stream or written out.
 */
public interface BodySource
{

    public abstract InputStream openStream();

    public abstract void writeTo(OutputStream outputstream);
}
