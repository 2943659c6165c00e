/*
 * Keeps its fields in a MimeHeader and its content as a BodySource. setBody also rewrites
 * Content-Type, and for text the transfer encoding, to match the kind of body. The type,
 * disposition and Content-ID getters all read the first matching field, unfolded. writeTo emits
 * the header, a separator line and the body, in that order.
 */
package com.zendato.email.lite.blue.mail.mime;

import com.zendato.email.lite.blue.mail.BodySource;
import com.zendato.email.lite.blue.mail.MessagePart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A body part of a multipart: header fields and a body.
 */
public class MimeBodyPart extends MessagePart {

    protected final MimeHeader header = new MimeHeader();

    protected BodySource body;

    protected int size;

    public MimeBodyPart() {
        // With neither body nor type, no Content-Type field is set, and getContentType falls back
        // to text/plain.
        this(null);
    }

    public MimeBodyPart(BodySource body) {
        this(body, null);
    }

    public MimeBodyPart(BodySource body, String mimeType) {
        if (mimeType != null) {
            // The type is set before setBody so a TextBody can read it; e.g. new
            // MimeBodyPart(text, "text/html") ends with "text/html;\n charset=utf-8".
            setHeader("Content-Type", mimeType);
        }
        setBody(body);
    }

    @Override
    public void addHeader(String name, String value) {
        header.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        header.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return header.getHeader(name);
    }

    public void removeHeader(String name) {
        header.removeHeader(name);
    }

    @Override
    public BodySource getBody() {
        return body;
    }

    /**
     * A multipart sets Content-Type to its own (with the boundary); a TextBody adds charset=utf-8
     * to the type and base64 as the transfer encoding, as TextBody writes.
     */
    @Override
    public void setBody(BodySource body) {
        // The body is stored first; a null body, or one that is neither MimeMultipart nor
        // TextBody, leaves the headers as they were.
        this.body = body;
        if (body instanceof MimeMultipart) {
            MimeMultipart multipart = (MimeMultipart) body;
            multipart.setMessage(this);
            setHeader("Content-Type", multipart.getContentType());
        } else if (body instanceof TextBody) {
            // Only the bare type and the name parameter survive; e.g. 'text/plain; name="a.txt";
            // format=flowed' becomes 'text/plain;\n charset=utf-8;\n name="a.txt"'.
            String contentType = String.format("%s;\n charset=utf-8", getMimeType());
            String name = MimeUtility.getHeaderParameter(getContentType(), "name");
            if (name != null) {
                contentType += String.format(";\n name=\"%s\"", name);
            }
            setHeader("Content-Type", contentType);
            setHeader("Content-Transfer-Encoding", "base64");
        }
    }

    /**
     * The unfolded Content-Type, or "text/plain" when there is none.
     */
    @Override
    public String getContentType() {
        String contentType = MimeUtility.unfold(header.getFirstHeader("Content-Type"));
        // A missing field reads as text/plain, so getMimeType and isMimeType work on a part
        // without one.
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public String getDisposition() {
        return MimeUtility.unfold(header.getFirstHeader("Content-Disposition"));
    }

    /**
     * The Content-ID without its angle brackets, or null.
     */
    @Override
    public String getContentId() {
        String contentId = MimeUtility.unfold(header.getFirstHeader("Content-ID"));
        // e.g. " <img1@host> " becomes "img1@host"; at most one bracket is stripped at each end.
        return contentId == null ? null : contentId.trim().replaceAll("^<|>$", "");
    }

    /**
     * The type of Content-Type without parameters, in lower case.
     */
    @Override
    public String getMimeType() {
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase();
    }

    @Override
    public boolean isMimeType(String mimeType) {
        // Compares exactly with the lower-cased type, so the argument must be lower case:
        // isMimeType("TEXT/PLAIN") is false.
        return getMimeType().equals(mimeType);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * Header fields, a blank line, then the body as the body writes itself.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        header.writeTo(out);
        // The empty line separates header from body; a null body leaves only the header and this
        // line.
        out.write("\r\n".getBytes("US-ASCII"));
        if (body != null) {
            body.writeTo(out);
        }
    }
}
