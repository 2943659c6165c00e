/*
 * Static helpers shared by the parser and the IMAP code. Header values are unfolded and decoded on
 * the way in and encoded and folded on the way out, and getHeaderParameter reads one parameter
 * from values such as Content-Type or Content-Disposition. getTextFromPart reads a text part as a
 * string, collectParts sorts a parsed tree into viewable and attachment lists, and decodeBody
 * turns an encoded body stream into a decoded BodySource.
 */
package com.zendato.email.lite.blue.mail.mime;

import com.zendato.email.lite.blue.mail.BodySource;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.Part;
import com.zendato.email.lite.blue.mail.cache.TempFileBody;
import com.zendato.email.lite.blue.theme.DebugLog;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Helpers for MIME headers, types and bodies.
 */
public final class MimeUtility {

    private static final Pattern foldPattern = Pattern.compile("\r?\n");

    /**
     * Removes the line breaks of a folded header value. Null stays null.
     */
    public static String unfold(String s) {
        if (s == null) {
            return null;
        }
        // Only the line breaks are removed; the whitespace that starts the next line stays, so
        // "a\r\n b" becomes "a b".
        return foldPattern.matcher(s).replaceAll("");
    }

    /**
     * Decodes the RFC 2047 encoded words in a header value. Null stays null.
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        return DecoderUtil.decodeEncodedWords(s, DecodeMonitor.SILENT);
    }

    public static String unfoldAndDecode(String s) {
        return decode(unfold(s));
    }

    /**
     * Folds an (already encoded) header value; usedCharacters is the length of the header name
     * plus ": " on the first line.
     */
    public static String fold(String s, int usedCharacters) {
        if (s == null) {
            return null;
        }
        return MimeUtil.fold(s, usedCharacters);
    }

    /**
     * Encodes text that is not plain ASCII as encoded words, then folds it.
     */
    public static String foldAndEncode(String s, int usedCharacters) {
        if (s == null) {
            return null;
        }
        // The same usedCharacters goes to the encoder and to the folder, e.g. 9 for "Subject: ",
        // so the first line leaves room for the name.
        return fold(EncoderUtil.encodeIfNecessary(s, EncoderUtil.Usage.TEXT_TOKEN, usedCharacters), usedCharacters);
    }

    /**
     * Returns a parameter of a header value such as Content-Type, unquoted, or with a null name
     * the value before the first ';'. Names compare without case. Null when not found.
     * For example ("text/plain; charset=\"utf-8\"", "charset") gives "utf-8".
     */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        // Unfolding first lets values built with ";\n " separators, as parseBodyStructure builds
        // them, split the same way as single-line ones.
        header = unfold(header);
        // Splits on ';' outside double quotes.
        ArrayList parts = new ArrayList();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '"') {
                // Quote marks stay in the text, because the append below runs for them too;
                // toggling on them keeps a ';' inside quotes as part of the value, so "attachment;
                // filename=\"a;b.txt\"" splits into "attachment" and " filename=\"a;b.txt\"".
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                parts.add(current.toString());
                current.setLength(0);
                continue;
            }
            current.append(c);
        }
        parts.add(current.toString());
        if (name == null) {
            // The first piece is the bare value, e.g. "text/plain" for "text/plain;
            // charset=utf-8"; an empty header gives "".
            return ((String) parts.get(0)).trim();
        }
        // Matching on the name plus "=" keeps "name" from matching "filename=..."; a parameter
        // written with spaces around '=' is not found.
        String prefix = name.toLowerCase() + "=";
        for (int i = 1; i < parts.size(); i++) {
            String part = ((String) parts.get(i)).trim();
            if (part.toLowerCase().startsWith(prefix)) {
                String value = part.substring(prefix.length()).trim();
                // Only one pair of surrounding quotes is removed; quotes inside the value stay.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    /**
     * True when the type matches one of the patterns, where '*' stands for any text, so "image/*"
     * matches "image/png". Case is ignored.
     */
    public static boolean mimeTypeMatches(String mimeType, String[] matchAgainst) {
        for (String matchType : matchAgainst) {
            if (mimeTypeMatches(mimeType, matchType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean mimeTypeMatches(String mimeType, String matchAgainst) {
        Pattern p = Pattern.compile(matchAgainst.replaceAll("\\*", "\\.\\*"), Pattern.CASE_INSENSITIVE);
        return p.matcher(mimeType).matches();
    }

    /**
     * Reads a text part's body as a string in the charset its Content-Type names (UTF-8 when it
     * names none or one Java lacks). Null for a part that is not text, has no body, or fails to
     * read.
     */
    public static String getTextFromPart(Part part) {
        try {
            if (part != null && part.getBody() != null) {
                String mimeType = part.getMimeType();
                if (mimeType != null && mimeTypeMatches(mimeType, "text/*")) {
                    // The whole body is read into memory before it is turned into text.
                    InputStream in = part.getBody().getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        IOUtils.copy(in, out);
                    } finally {
                        // Closed in finally so a failed copy does not leave the body stream open.
                        in.close();
                    }
                    String charset = getHeaderParameter(part.getContentType(), "charset");
                    Charset cs = Charset.forName("UTF-8");
                    if (charset != null) {
                        try {
                            cs = Charset.forName(charset);
                        } catch (IllegalArgumentException e) {
                            // unknown charset: read as UTF-8
                        }
                    }
                    return new String(out.toByteArray(), cs);
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MimeUtility", "getTextFromPart - Exception=" + e.getMessage(), e);
            }
        }
        // Reached for a part that is not text or has no body or MIME type, and after any exception
        // while reading, which is only logged.
        return null;
    }

    /**
     * Sorts the leaves of a part tree: text/html and text/plain parts that are not marked as
     * attachments go to viewables, every other part (a message/rfc822 one included) to
     * attachments. Multiparts are walked in order.
     */
    public static void collectParts(Part part, ArrayList viewables, ArrayList attachments) {
        String disposition = part.getDisposition();
        String dispositionType = getHeaderParameter(disposition, null);
        // With no disposition both values are null and the part counts as inline; "inline;
        // filename=\"logo.png\"" is not an attachment either, while any "attachment" disposition
        // is.
        String dispositionFilename = getHeaderParameter(disposition, "filename");
        // A file name outside an inline disposition also marks an attachment.
        boolean attachment = "attachment".equalsIgnoreCase(dispositionType)
                || (dispositionFilename != null && !"inline".equalsIgnoreCase(dispositionType));
        BodySource body = part.getBody();
        // A multipart itself is never added; only its leaves are, depth first and in document
        // order.
        if (body instanceof MimeMultipart) {
            MimeMultipart mp = (MimeMultipart) body;
            for (int i = 0; i < mp.getCount(); i++) {
                collectParts(mp.getBodyPart(i), viewables, attachments);
            }
        } else if (body instanceof Message) {
            // A nested message is kept whole as one attachment, and its inner parts are not
            // walked.
            attachments.add(part);
        } else if (!attachment && (part.isMimeType("text/html") || part.isMimeType("text/plain"))) {
            viewables.add(part);
        } else {
            // Covers non-text leaves, text of other subtypes such as text/calendar, and text
            // marked as an attachment.
            attachments.add(part);
        }
    }

    /**
     * Wraps an encoded body stream in a decoder for its Content-Transfer-Encoding (base64 or
     * quoted-printable; anything else is read as it is) and keeps the result in a temporary file.
     */
    public static BodySource decodeBody(InputStream in, String contentTransferEncoding) throws IOException {
        if (contentTransferEncoding != null) {
            // Reduces a value such as " Base64 " or one with parameters to its bare token before
            // comparing without case.
            contentTransferEncoding = getHeaderParameter(contentTransferEncoding, null);
            if ("quoted-printable".equalsIgnoreCase(contentTransferEncoding)) {
                in = new QuotedPrintableInputStream(in, DecodeMonitor.SILENT);
            } else if ("base64".equalsIgnoreCase(contentTransferEncoding)) {
                in = new Base64InputStream(in, DecodeMonitor.SILENT);
            }
        }
        // A stream for 7bit, 8bit, binary or an unknown encoding passes through unchanged.
        return new TempFileBody(in);
    }
}
