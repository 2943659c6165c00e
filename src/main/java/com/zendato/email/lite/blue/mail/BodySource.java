/*
 * Declares the two ways a body's content is read: as an input stream, or written whole to a
 * stream.
 */
package com.zendato.email.lite.blue.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BodySource
{

    public abstract InputStream getInputStream() throws IOException;

    public abstract void writeTo(OutputStream outputstream) throws IOException;
}
