package com.zendato.email.lite.blue.mail.mime;

import com.zendato.email.lite.blue.mail.BodySource;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.RecipientType;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.io.EOLConvertingInputStream;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.MimeConfig;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A MIME message: header fields and a body, parsed from a stream or built field by field, and
 * written out as RFC 822 text.
 */
public class MimeMessage extends Message {

    private static final String[] datePatterns = new String[] {
            "d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm Z", "d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm z" };

    protected final MimeHeader header = new MimeHeader();

    protected BodySource body;

    protected int size;

    public MimeMessage() {
    }

    /**
     * Parses a whole message from the stream.
     */
    public MimeMessage(InputStream in) throws IOException {
        parse(in);
    }

    /**
     * Replaces the header and body with those parsed from the stream. Bodies are decoded into
     * temporary files (see MailCacheConfig); a message/rfc822 part gets a MimeMessage body.
     */
    public void parse(InputStream in) throws IOException {
        header.clear();
        body = null;
        MimeStreamParser parser = new MimeStreamParser(MimeConfig.PERMISSIVE);
        parser.setContentHandler(new MimeMessageBuilder(this));
        parser.setRecurse();
        try {
            parser.parse(new EOLConvertingInputStream(in));
        } catch (MimeException me) {
            throw new IOException(me.getMessage(), me);
        }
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
    public String getSubject() {
        return MimeUtility.unfoldAndDecode(header.getFirstHeader("Subject"));
    }

    public void setSubject(String subject) {
        setHeader("Subject", MimeUtility.foldAndEncode(subject, 9));
    }

    /**
     * The Date field, or null when it is missing or not a date.
     */
    @Override
    public Date getSentDate() {
        String date = MimeUtility.unfold(header.getFirstHeader("Date"));
        if (date == null) {
            return null;
        }
        // Drops a comment such as "(UTC)" and the day name, which some senders get wrong.
        date = date.replaceAll("\\([^)]*\\)", "").trim();
        int comma = date.indexOf(',');
        if (comma >= 0) {
            date = date.substring(comma + 1).trim();
        }
        for (String pattern : datePatterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    @Override
    public void setSentDate(Date sentDate) {
        setHeader("Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(sentDate));
    }

    /**
     * The From addresses, or the Sender ones when there is no From.
     */
    @Override
    public EmailAddress[] getFrom() {
        String list = MimeUtility.unfold(header.getFirstHeader("From"));
        if (list == null || list.length() == 0) {
            list = MimeUtility.unfold(header.getFirstHeader("Sender"));
        }
        return EmailAddress.parse(list);
    }

    public void setFrom(EmailAddress from) {
        setHeader("From", from == null ? null : MimeUtility.fold(from.toEncodedString(), 6));
    }

    @Override
    public EmailAddress[] getRecipients(RecipientType type) throws MailException {
        return EmailAddress.parse(MimeUtility.unfold(header.getFirstHeader(recipientHeader(type))));
    }

    /**
     * A null or empty list removes the field.
     */
    public void setRecipients(RecipientType type, EmailAddress[] addresses) throws MailException {
        String name = recipientHeader(type);
        if (addresses == null || addresses.length == 0) {
            removeHeader(name);
        } else {
            setHeader(name, MimeUtility.fold(EmailAddress.joinEncoded(addresses), name.length() + 2));
        }
    }

    private static String recipientHeader(RecipientType type) throws MailException {
        if (type == RecipientType.TO) {
            return "To";
        } else if (type == RecipientType.CC) {
            return "Cc";
        } else if (type == RecipientType.BCC) {
            return "Bcc";
        }
        throw new MailException("Unrecognized recipient type.");
    }

    @Override
    public EmailAddress[] getReplyTo() {
        return EmailAddress.parse(MimeUtility.unfold(header.getFirstHeader("Reply-To")));
    }

    public void setReplyTo(EmailAddress[] replyTo) {
        if (replyTo == null || replyTo.length == 0) {
            removeHeader("Reply-To");
        } else {
            setHeader("Reply-To", MimeUtility.fold(EmailAddress.joinEncoded(replyTo), 10));
        }
    }

    public String getMessageId() {
        return MimeUtility.unfold(header.getFirstHeader("Message-ID"));
    }

    /**
     * A null id removes the field; writeTo then makes a new one.
     */
    public void setMessageId(String messageId) {
        setHeader("Message-ID", messageId);
    }

    /**
     * Marks the message high priority (the record's flag 0x200000, the compose screen's
     * priority option).
     */
    public void requestDeliveryReceipt() {
        setHeader("X-Priority", "1");
        setHeader("Importance", "high");
    }

    /**
     * True for a high priority message (X-Priority 1 or 2, or Importance: high).
     */
    @Override
    public boolean isDeliveryReceiptRequested() {
        String priority = header.getFirstHeader("X-Priority");
        if (priority != null) {
            priority = priority.trim();
            return priority.startsWith("1") || priority.startsWith("2");
        }
        return "high".equalsIgnoreCase(MimeUtility.getHeaderParameter(header.getFirstHeader("Importance"), null));
    }

    /**
     * True when the sender asks for a read receipt (Disposition-Notification-To).
     */
    @Override
    public boolean isReadReceiptRequested() {
        return header.getFirstHeader("Disposition-Notification-To") != null;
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
        this.body = body;
        if (body instanceof MimeMultipart) {
            MimeMultipart multipart = (MimeMultipart) body;
            multipart.setMessage(this);
            setHeader("Content-Type", multipart.getContentType());
            setHeader("MIME-Version", "1.0");
        } else if (body instanceof TextBody) {
            setHeader("Content-Type", String.format("%s;\n charset=utf-8", getMimeType()));
            setHeader("Content-Transfer-Encoding", "base64");
            setHeader("MIME-Version", "1.0");
        }
    }

    /**
     * The unfolded Content-Type, or "text/plain" when there is none.
     */
    @Override
    public String getContentType() {
        String contentType = MimeUtility.unfold(header.getFirstHeader("Content-Type"));
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public String getDisposition() {
        return MimeUtility.unfold(header.getFirstHeader("Content-Disposition"));
    }

    @Override
    public String getContentId() {
        String contentId = MimeUtility.unfold(header.getFirstHeader("Content-ID"));
        return contentId == null ? null : contentId.trim().replaceAll("^<|>$", "");
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase();
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * Header fields, a blank line, then the body. A message without a Message-ID gets a new one
     * (at the sender's domain) first.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (getMessageId() == null) {
            EmailAddress[] from = getFrom();
            String address = from.length > 0 ? from[0].getAddress() : "localhost";
            setMessageId(MimeUtil.createUniqueMessageId(address.substring(address.indexOf('@') + 1)));
        }
        header.writeTo(out);
        out.write("\r\n".getBytes("US-ASCII"));
        if (body != null) {
            body.writeTo(out);
        }
        out.flush();
    }

    /**
     * A message is read as a whole through writeTo; it has no stream of its own.
     */
    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public String getDisplayName() {
        EmailAddress[] from = getFrom();
        return from.length > 0 ? from[0].getDisplayName() : null;
    }

    @Override
    public Date getReceivedDate() {
        return getInternalDate();
    }

    @Override
    public boolean isExpunged() {
        return false;
    }

    @Override
    public boolean hasAttachments() {
        ArrayList attachments = new ArrayList();
        MimeUtility.collectParts(this, new ArrayList(), attachments);
        return !attachments.isEmpty();
    }
}
