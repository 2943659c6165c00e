/*
 * Keeps a part's header fields as an ordered list of name/value pairs and writes them back out as
 * header lines. Adding appends a pair, so repeated names stay in the order they arrived, while
 * setHeader first drops every pair of that name. Lookups compare names without case and return
 * values as stored, so folded values keep their line breaks until writeTo turns each break into
 * CRLF.
 */
package com.zendato.email.lite.blue.mail.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The header fields of a message or body part, in order. Names compare without case.
 */
final class MimeHeader {

    /**
     * Internal header with the server's locator of a part; it is never written out.
     */
    static final String HEADER_ANDROID_ATTACHMENT_STORE_DATA = "X-Android-Attachment-StoreData";

    /**
     * Matches both CRLF and a bare LF, so "a\n b" and "a\r\n b" are both written as "a\r\n b".
     */
    private static final Pattern lineBreakPattern = Pattern.compile("\r?\n");

    /**
     * Each element is a String[2] holding the name, then the value; duplicate names are allowed.
     */
    private final ArrayList fields = new ArrayList();

    void addHeader(String name, String value) {
        fields.add(new String[] { name, value });
    }

    /**
     * Replaces every field of the name with one; a null value only removes them.
     */
    void setHeader(String name, String value) {
        removeHeader(name);
        if (value != null) {
            addHeader(name, value);
        }
    }

    void removeHeader(String name) {
        // Walks backwards so that removing index i does not shift the pairs still to be checked.
        for (int i = fields.size() - 1; i >= 0; i--) {
            if (((String[]) fields.get(i))[0].equalsIgnoreCase(name)) {
                fields.remove(i);
            }
        }
    }

    /**
     * All values of the name in order, or null when there is none.
     */
    String[] getHeader(String name) {
        ArrayList values = new ArrayList();
        for (int i = 0; i < fields.size(); i++) {
            String[] field = (String[]) fields.get(i);
            if (field[0].equalsIgnoreCase(name)) {
                values.add(field[1]);
            }
        }
        // Returns null rather than an empty array, so getFirstHeader can index [0] whenever the
        // result is non-null.
        return values.isEmpty() ? null : (String[]) values.toArray(new String[values.size()]);
    }

    String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values == null ? null : values[0];
    }

    void clear() {
        fields.clear();
    }

    /**
     * Writes "Name: value" lines ending in CRLF; line breaks inside a folded value become CRLF.
     */
    void writeTo(OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            String[] field = (String[]) fields.get(i);
            if (HEADER_ANDROID_ATTACHMENT_STORE_DATA.equalsIgnoreCase(field[0])) {
                continue;
            }
            sb.append(field[0]).append(": ").append(lineBreakPattern.matcher(field[1]).replaceAll("\r\n")).append("\r\n");
        }
        // Names and values are written as UTF-8 bytes, so a value that was not first turned into
        // encoded words goes out as raw UTF-8.
        out.write(sb.toString().getBytes("UTF-8"));
    }
}
