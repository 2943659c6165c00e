/*
 * Serves one fetched part's already decoded bytes both for reading and for writing, with no
 * transfer encoding applied by writeTo.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.BodySource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The decoded content of one part fetched from the server.
 */
final class DecodedBody implements BodySource {

    private final byte[] data;

    DecodedBody(byte[] data) {
        // The array is kept as given, not copied, so the caller must not change it afterwards.
        this.data = data;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }
}
