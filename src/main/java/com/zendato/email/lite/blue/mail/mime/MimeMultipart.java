/*
 * Holds a multipart body's boundary and subtype and writes its parts between boundary lines.
 * contentType is either rebuilt from those two whenever the subtype is set, or taken as given when
 * it comes from a parsed header. Either way, the boundary that writeTo writes is the one the
 * header announces.
 */
package com.zendato.email.lite.blue.mail.mime;

import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A multipart body: its parts separated by a boundary. contentType holds
 * "multipart/subtype; boundary=...".
 */
public class MimeMultipart extends com.zendato.email.lite.blue.mail.AbstractMessagePart {

    protected String boundary;

    protected String subType;

    /**
     * A multipart/mixed with a new boundary.
     */
    public MimeMultipart() {
        boundary = MimeUtil.createUniqueBoundary();
        setSubType("mixed");
    }

    /**
     * A multipart as a parsed Content-Type names it, keeping its boundary and parameters.
     */
    public MimeMultipart(String contentType) {
        this.contentType = contentType;
        // With a null name the parameter helper returns the value before the first ';', e.g.
        // "multipart/related; boundary=x; type=\"text/html\"" gives "multipart/related" and so the
        // subtype "related".
        String mimeType = MimeUtility.getHeaderParameter(contentType, null);
        int slash = mimeType.indexOf('/');
        subType = slash < 0 ? "mixed" : mimeType.substring(slash + 1).toLowerCase();
        boundary = MimeUtility.getHeaderParameter(contentType, "boundary");
        if (boundary == null) {
            boundary = MimeUtil.createUniqueBoundary();
            // Rebuilding the header here keeps header and boundary in agreement, but drops any
            // other parameter the original value had.
            this.contentType = String.format("multipart/%s; boundary=\"%s\"", subType, boundary);
        }
    }

    public void setSubType(String subType) {
        this.subType = subType;
        contentType = String.format("multipart/%s; boundary=\"%s\"", subType, boundary);
    }

    /**
     * Each part after a "--boundary" line, then the closing "--boundary--".
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < getCount(); i++) {
            out.write(("--" + boundary + "\r\n").getBytes("US-ASCII"));
            getBodyPart(i).writeTo(out);
            // This CRLF ends the part's content, so the next delimiter starts on a line of its
            // own.
            out.write("\r\n".getBytes("US-ASCII"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("US-ASCII"));
    }

    /**
     * A multipart has no stream of its own; its parts are read one by one.
     */
    @Override
    public InputStream getInputStream() {
        return null;
    }
}
