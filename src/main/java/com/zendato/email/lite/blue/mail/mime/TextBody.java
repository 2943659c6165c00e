/*
 * Holds text for a body part and serves it in two forms: writeTo emits its UTF-8 bytes
 * base64-encoded, as they go into a message, while getInputStream gives the plain UTF-8 bytes, as
 * getTextFromPart reads them.
 */
package com.zendato.email.lite.blue.mail.mime;

import com.zendato.email.lite.blue.mail.BodySource;

import org.apache.james.mime4j.codec.Base64OutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A text body, written as UTF-8 in base64 (the part holding it declares both).
 */
public class TextBody implements BodySource {

    private final String body;

    public TextBody(String body) {
        this.body = body;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Base64OutputStream base64Out = new Base64OutputStream(out);
        base64Out.write(body.getBytes("UTF-8"));
        // Closing the encoder ends the last line; it leaves the given stream open.
        base64Out.close();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Returns a new stream on each call, so the body can be read any number of times.
        return new ByteArrayInputStream(body.getBytes("UTF-8"));
    }
}
