/*
 * Tracks the bytes handed out in bytesRead and trims each read so the total never passes length.
 * Once the limit is reached it reports -1 without touching the wrapped stream.
 */
package com.zendato.email.lite.blue;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is a simple filter stream that reads from an InputStream for a fixed number of bytes
 * and then reports end-of-file.
 */
public final class FixedLengthInputStream extends InputStream {
    private InputStream wrapped;
    private int length;
    private int bytesRead;

    public FixedLengthInputStream(InputStream _in, int _length) {
        wrapped = _in;
        length = _length;
    }

    @Override
    public final int available() {
        // Reports what remains of the limit, not what the wrapped stream has ready; with length 10
        // and 4 bytes read it returns 6.
        return length - bytesRead;
    }

    @Override
    public final int read() throws IOException {
        // if we haven't already reported EOF ...
        if (bytesRead < length) {
            ++bytesRead;
            return wrapped.read();
        } else {
            return -1;
        }
    }

    @Override
    public final int read(byte[] b, int offset, int len) throws IOException {
        // if we haven't already reported EOF ...
        if (bytesRead < length) {
            int remaining = length - bytesRead;
            // Asks for at most the remaining allowance; with length 100, bytesRead 90 and len 50,
            // only 10 bytes are requested.
            int result = wrapped.read(b, offset, Math.min(remaining, len));
            // A -1 from the wrapped stream ends the data early and leaves bytesRead unchanged.
            if (result != -1) {
                bytesRead += result;
                return result;
            }
        }
        return -1;
    }

    @Override
    public final int read(byte[] b) throws IOException {
        // Routes through the ranged read so the length limit also applies here.
        return this.read(b, 0, b.length);
    }

    public final int getLength() {
        return length;
    }

    @Override
    public final String toString() {
        return String.format("FixedLengthInputStream(in=%s, length=%d)",
                             wrapped.toString(),
                             length);
    }
}
