/*
 * The constructor fills a fresh temporary file, and both getInputStream and writeTo read it
 * through a TempFileInputStream. Whichever stream closes first deletes the file; after that,
 * getInputStream throws FileNotFoundException and getSize returns 0.
 */
package com.zendato.email.lite.blue.mail.cache;

import com.zendato.email.lite.blue.mail.BodySource;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.Base64OutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A decoded body kept in a temporary file under MailCacheConfig's directory. The file is read once:
 * closing the stream from getInputStream deletes it. writeTo writes the content base64 encoded.
 */
public final class TempFileBody implements BodySource {

    private final File file;

    /**
     * Copies the stream, already decoded, into a new temporary file; the stream is not closed.
     */
    public TempFileBody(InputStream in) throws IOException {
        // A null suffix makes the name end in ".tmp", and the prefix "body" meets createTempFile's
        // three-character minimum.
        file = File.createTempFile("body", null, MailCacheConfig.getCacheDirectory());
        FileOutputStream out = new FileOutputStream(file);
        // If the copy fails, the output is still closed; the exception propagates and the partly
        // written file stays.
        try {
            IOUtils.copy(in, out);
        } finally {
            out.close();
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new TempFileInputStream(file);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // This stream is closed in the finally block, which deletes the file once encoding is
        // done.
        InputStream in = getInputStream();
        Base64OutputStream base64Out = new Base64OutputStream(out);
        try {
            IOUtils.copy(in, base64Out);
        } finally {
            // Closing the encoder ends the last line; it leaves the given stream open.
            base64Out.close();
            in.close();
        }
    }

    public int getSize() {
        return (int) file.length();
    }
}
