/*
 * Holds one IMAP string value either as text or as raw literal bytes, depending on which
 * constructor ran, and converts between the two forms on demand. getString and getBytes use
 * ISO-8859-1, which maps each byte 0-255 to the char of the same value, so a literal survives the
 * round trip unchanged. is, getDate and getInputStream all work from those two conversions.
 */
package com.zendato.email.lite.blue.mail.store.imap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An atom, a quoted string or a literal. NIL is kept as an empty string. A literal keeps its raw
 * bytes, since it may be a message or a part body.
 */
public final class ImapString extends ImapElement {

    public static final ImapString EMPTY = new ImapString("");

    private final String text;
    private final byte[] bytes;

    public ImapString(String text) {
        this.text = text;
        this.bytes = null;
    }

    public ImapString(byte[] literal) {
        this.text = null;
        this.bytes = literal;
    }

    @Override
    public boolean isString() {
        return true;
    }

    @Override
    public String getString() {
        if (text != null) {
            return text;
        }
        try {
            return new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public boolean isLiteral() {
        return bytes != null;
    }

    public boolean isEmpty() {
        // Checks whichever field is set, so a zero-byte literal and an empty text both count as
        // empty.
        return bytes != null ? bytes.length == 0 : text.length() == 0;
    }

    public byte[] getBytes() {
        if (bytes != null) {
            return bytes;
        }
        try {
            return text.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(getBytes());
    }

    /** Case-insensitive comparison with an atom. */
    public boolean is(String s) {
        // The null check on s comes first, so is(null) returns false instead of throwing.
        return s != null && s.equalsIgnoreCase(getString());
    }

    /** Reads an INTERNALDATE value such as "17-Jul-1996 02:44:25 -0700"; null when unreadable. */
    public Date getDate() {
        try {
            // A new formatter is built on each call because SimpleDateFormat isn't thread-safe.
            // Locale.US keeps month names such as "Jul" readable whatever the device locale is.
            return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss Z", Locale.US).parse(getString().trim());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Literals show only their length, so a large message body never ends up printed in a log.
        return bytes != null ? "{" + bytes.length + " bytes}" : "\"" + text + "\"";
    }
}
