/*
 * Converts mail between the parsed MIME form and the app's stored records, in both directions.
 * Incoming, fillMessageRecord copies headers and flags into a MessageRecord, fillBodyParts gathers
 * the text parts into a Body, and saveAttachments records each attachment part and writes its
 * bytes to a per-account file through writeAttachmentFile. Outgoing, buildMimeMessage and
 * buildSimpleMessage read the record, its Body and its attachment rows back and assemble a
 * MimeMessage from them. Both directions share conventions: the values of the
 * X-Android-Body-Quoted-Part header, the two lowest flag bits for reply and forward, and flag bits
 * 0x200000 and 0x400000 for delivery and read receipts. getMailboxType and getMailboxTypeSecondary
 * map folder names to numeric mailbox types through static maps that are filled on first use.
 */
package com.zendato.email.lite.blue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.mail.BodySource;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.mail.Flag;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.Part;
import com.zendato.email.lite.blue.mail.RecipientType;
import com.zendato.email.lite.blue.mail.mime.MimeBodyPart;
import com.zendato.email.lite.blue.mail.mime.MimeMessage;
import com.zendato.email.lite.blue.mail.mime.MimeMultipart;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.mail.mime.TextBody;
import com.zendato.email.lite.blue.mail.store.UriDataSource;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.EncoderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class MessageConverter {
    /**
     * Tag passed to DebugLog by the conversion and message-building methods.
     */
    public static String logTag = "LegacyConversions";
    /**
     * Cache from lower-cased folder name to mailbox type for getMailboxType, empty until its first
     * call; getMailboxTypeSecondary keeps its own copy in the next map.
     */
    private static final HashMap mailboxTypeIds = new HashMap();
    private static final HashMap mailboxTypeIdsAlt = new HashMap();
    private static final String[] attachmentProjection = new String[]{"_display_name", "_size"};
    /**
     * Matches a bare LF as well as a CRLF, so either line ending becomes a single "<br>" when text
     * is turned into HTML.
     */
    private static final Pattern newlinePattern = Pattern.compile("\\r?\\n");
    /**
     * Matches CRLF only; used to turn stored quoted text into LF-only lines.
     */
    private static final Pattern crlfPattern = Pattern.compile("\r\n");

    /**
     * Marker placed as an HTML comment ahead of signature content; since it is a comment it does
     * not show in rendered HTML.
     */
    public static String getSignatureTag() {
        return "<!-- com.zendato.eggmail.signature -->";
    }

    /**
     * True for null or empty input and for any text not beginning with the marker, so "<p>Hi</p>"
     * counts as no signature while "<!-- com.zendato.eggmail.signature --><p>Bob</p>" does not.
     */
    public static boolean isNotSignature(String str) {
        return TextUtils.isEmpty(str) || !str.startsWith(getSignatureTag());
    }

    /**
     * Copies headers and flags from a parsed message into mRec, overwriting most fields but
     * leaving some untouched when the message lacks them; always returns true, and failures in the
     * getters surface as MailException.
     */
    public static boolean fillMessageRecord(MessageRecord mRec, Message message, long accountId, long mailboxId)
            throws MailException {
        EmailAddress[] from = message.getFrom();
        EmailAddress[] to = message.getRecipients(RecipientType.TO);
        EmailAddress[] cc = message.getRecipients(RecipientType.CC);
        EmailAddress[] bcc = message.getRecipients(RecipientType.BCC);
        EmailAddress[] replyTo = message.getReplyTo();
        String subject = message.getSubject();
        Date sentDate = message.getSentDate();
        Date internalDate = message.getInternalDate();
        // The display name comes from the first sender only; with no sender, any earlier value in
        // mRec stays.
        if (from != null && from.length > 0) {
            mRec.displayName = from[0].getDisplayName();
        }
        // Timestamp falls back from the Date header to the server's internal date and then to the
        // current time, so it is never left unset.
        if (sentDate != null) {
            mRec.timeStamp = sentDate.getTime();
        } else if (internalDate != null) {
            mRec.timeStamp = internalDate.getTime();
        } else {
            mRec.timeStamp = System.currentTimeMillis();
        }
        // A message with no subject keeps the subject already held in mRec, which also feeds the
        // thread key below.
        if (subject != null) {
            mRec.subject = subject;
        }
        mRec.flagRead = message.isSet(Flag.SEEN);
        // A value of 1 is kept as it is; otherwise the state becomes 2 when a sender display name
        // is present and 0 when it is null or empty.
        if (mRec.flagLoaded != 1) {
            if (mRec.displayName != null && !"".equals(mRec.displayName)) {
                mRec.flagLoaded = 2;
            } else {
                mRec.flagLoaded = 0;
            }
        }
        mRec.flagFavorite = message.isSet(Flag.FLAGGED);
        // These bits are only ever OR-ed in here, never cleared, so refilling a record that
        // already has them leaves them set; buildMimeMessage reads the same bits back.
        if (message.isDeliveryReceiptRequested()) {
            mRec.flags |= 0x200000;
        }
        if (message.isReadReceiptRequested()) {
            mRec.flags |= 0x400000;
        }
        mRec.serverId = message.getUid();
        // serverTimeStamp is only written when the server supplied an internal date, unlike
        // timeStamp which always gets a value.
        if (internalDate != null) {
            mRec.serverTimeStamp = internalDate.getTime();
        }
        // The cast requires the message to be a MimeMessage; any other Message subtype throws
        // ClassCastException here.
        String messageId = ((MimeMessage) message).getMessageId();
        if (messageId != null) {
            mRec.messageId = messageId;
        }
        mRec.mailboxKey = mailboxId;
        mRec.accountKey = accountId;
        // The sender list is only packed when there is at least one sender; the other address
        // lists are packed unconditionally.
        if (from != null && from.length > 0) {
            mRec.fromList = EmailAddress.pack(from);
        }
        mRec.toList = EmailAddress.pack(to);
        mRec.ccList = EmailAddress.pack(cc);
        mRec.bccList = EmailAddress.pack(bcc);
        mRec.replyToList = EmailAddress.pack(replyTo);
        // Thread key: the subject text after its last ':' (reply/forward prefixes dropped) plus account and mailbox ids
        String subjectText = mRec.subject;
        if (!TextUtils.isEmpty(subjectText)) {
            // Only the last colon counts: with account 3 and mailbox 7, "Re: Fwd: Hello" gives
            // "Hello37", a subject without a colon such as "Hello" also gives "Hello37", and "Re:"
            // or an empty subject gives just "37".
            int colon = subjectText.lastIndexOf(':');
            if (colon < 0) {
                mRec.threadGroup = new StringBuffer(subjectText.trim()).append(Long.toString(accountId))
                        .append(Long.toString(mailboxId)).toString();
            } else {
                int length = subjectText.length();
                if (colon + 1 < length) {
                    mRec.threadGroup = new StringBuffer(subjectText.substring(colon + 1, length).trim())
                            .append(Long.toString(accountId)).append(Long.toString(mailboxId)).toString();
                } else {
                    mRec.threadGroup = new StringBuffer().append(Long.toString(accountId))
                            .append(Long.toString(mailboxId)).toString();
                }
            }
        } else {
            mRec.threadGroup = new StringBuffer().append(Long.toString(accountId)).append(Long.toString(mailboxId))
                    .toString();
        }
        return true;
    }

    /**
     * Sorts the parts by MIME type and quote header into five buffers and stores the non-empty
     * ones in body; parts with no text are skipped, and body fields whose buffer stays empty keep
     * their earlier value.
     */
    public static boolean fillBodyParts(Body body, MessageRecord mr, ArrayList<Part> list) {
        StringBuffer text = null;
        StringBuffer html = null;
        StringBuffer textQuoted = null;
        StringBuffer htmlQuoted = null;
        StringBuffer textIntro = null;
        body.messageKey = mr.id;
        for (Part bp : list) {
            String bodyText = MimeUtility.getTextFromPart(bp);
            String[] headers = bp.getHeader("X-Android-Body-Quoted-Part");
            // Only the first value of the header is used; its values match the ones addBodyParts
            // writes, so a message built there parses back into the same Body fields.
            String quotePart = headers != null && headers.length > 0 ? headers[0] : null;
            boolean isHtml = "text/html".equalsIgnoreCase(bp.getMimeType());
            if (quotePart != null) {
                boolean quotedReply = "quoted-reply".equalsIgnoreCase(quotePart);
                boolean quotedForward = "quoted-forward".equalsIgnoreCase(quotePart);
                boolean quotedIntro = "quoted-intro".equalsIgnoreCase(quotePart);
                if (quotedReply || quotedForward) {
                    if (isHtml) {
                        htmlQuoted = appendLine(htmlQuoted, bodyText);
                    } else {
                        textQuoted = appendLine(textQuoted, bodyText);
                    }
                    // The two lowest flag bits mark the message as a reply (1) or a forward (2)
                    mr.flags &= -4;
                    mr.flags |= quotedReply ? 1 : 2;
                    continue;
                }
                // Intro parts are collected whether they are HTML or plain text, always into the
                // plain-text intro.
                if (quotedIntro) {
                    textIntro = appendLine(textIntro, bodyText);
                    continue;
                }
            }
            // Parts with no quote header, or with an unrecognised value, are treated as the main
            // body.
            if (isHtml) {
                html = appendLine(html, bodyText);
            } else {
                text = appendLine(text, bodyText);
            }
        }
        if (!(text == null || text.length() == 0)) {
            body.textContent = text.toString();
        }
        if (!(html == null || html.length() == 0)) {
            body.htmlContent = html.toString();
        }
        if (!(htmlQuoted == null || htmlQuoted.length() == 0)) {
            body.htmlReply = htmlQuoted.toString();
        }
        if (!(textQuoted == null || textQuoted.length() == 0)) {
            body.textReply = textQuoted.toString();
        }
        if (!(textIntro == null || textIntro.length() == 0)) {
            body.introText = textIntro.toString();
        }
        return true;
    }

    /**
     * Joins pieces with one newline between them: null content leaves the buffer as it is, a null
     * buffer starts a new one, and an empty buffer gets no leading newline, so appending null, "a"
     * and "b" yields "a\nb".
     */
    private static StringBuffer appendLine(StringBuffer buffer, String content) {
        if (content == null) {
            return buffer;
        }
        if (buffer == null) {
            return new StringBuffer(content);
        }
        if (buffer.length() > 0) {
            buffer.append('\n');
        }
        buffer.append(content);
        return buffer;
    }

    /**
     * True as soon as one part is not an inline picture, so an empty list gives false.
     */
    public static boolean hasNonSignaturePart(ArrayList<Part> list) {
        for (Part bp : list) {
            if (!isSignaturePart(bp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A part counts as a signature image when it has a Content-ID and its MIME type matches
     * InoMail.pictureMimeTypes; any exception while reading the part makes it count as not a
     * signature.
     */
    private static boolean isSignaturePart(Part bp) {
        boolean result = false;
        try {
            String contentId = bp.getContentId();
            String bodyType = bp.getMimeType();
            if (contentId != null) {
                if (MimeUtility.mimeTypeMatches(bodyType, InoMail.pictureMimeTypes)) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stores one attachment row per part in list and writes its data to a file, rebuilding
     * mRec.attachments from nothing; mRec.id must already name the stored message, since it keys
     * the rows and the duplicate lookup. An empty list leaves attachments null and flagAttachment
     * unchanged.
     */
    public static void saveAttachments(Context context, MessageRecord mRec, ArrayList<Part> list) throws IOException {
        mRec.attachments = null;
        for (Part partCandidate : list) {
            EmailContent.Attachment localAtt = new EmailContent.Attachment();
            // The file name is sought in turn from the decoded Content-Type "name", the decoded
            // Content-Disposition "filename" and, further down, the raw disposition "filename".
            String fileName = MimeUtility.getHeaderParameter(
                    MimeUtility.unfoldAndDecode(partCandidate.getContentType()), "name");
            if (fileName == null) {
                fileName = MimeUtility.getHeaderParameter(
                        MimeUtility.unfoldAndDecode(partCandidate.getDisposition()), "filename");
            }
            long size = 0;
            String disposition = partCandidate.getDisposition();
            if (disposition != null) {
                // A non-numeric size parameter makes Long.parseLong throw NumberFormatException,
                // which ends the whole loop.
                String sizeStr = MimeUtility.getHeaderParameter(disposition, "size");
                if (sizeStr != null) {
                    size = Long.parseLong(sizeStr);
                }
            }
            if (fileName == null) {
                fileName = MimeUtility.getHeaderParameter(disposition, "filename");
            }
            String[] headers = partCandidate.getHeader("X-Android-Attachment-StoreData");
            // The variable now holds the first X-Android-Attachment-StoreData value, which becomes
            // the attachment's location, not the disposition.
            disposition = (headers != null ? headers[0] : null);
            localAtt.fileName = fileName;
            localAtt.mimeType = partCandidate.getMimeType();
            localAtt.size = size;
            localAtt.contentId = partCandidate.getContentId();
            localAtt.contentUri = null;
            localAtt.messageKey = mRec.id;
            localAtt.location = disposition;
            localAtt.encoding = "B";
            // Forwarded messages and calendar invites get fixed default names when none was found.
            if ("message/rfc822".equals(localAtt.mimeType)) {
                if (localAtt.fileName == null) {
                    localAtt.fileName = "message.eml";
                }
            } else if ("text/calendar".equals(localAtt.mimeType) && localAtt.fileName == null) {
                localAtt.fileName = "invite.ics";
            }
            // Any other part without a name is named from its MIME type, for example
            // "nofilename.pdf" when the provider maps the type to "pdf", or the empty string when
            // there is no known extension.
            if (TextUtils.isEmpty(localAtt.fileName)) {
                String outExtension = AttachmentProvider.getExtensionForMime(partCandidate.getMimeType());
                localAtt.fileName = !TextUtils.isEmpty(outExtension) ? String.format("nofilename.%s", new Object[]{outExtension}) : "";
            }
            boolean found = false;
            Cursor cursor = EmailDataSet.getInstance().getAttachmentsCursor(mRec.id);
            try {
                // Reuse an attachment row already stored for this message instead of adding a duplicate
                while (cursor.moveToNext()) {
                    EmailContent.Attachment attach = new EmailContent.Attachment().restore(cursor);
                    // A row matches when file name, MIME type, Content-ID and location agree, with
                    // null and empty counted as equal; the match lends its id so the file below
                    // overwrites that row's data.
                    if (!isDifferentValue(attach.fileName, localAtt.fileName) && !isDifferentValue(attach.mimeType, localAtt.mimeType) && !isDifferentValue(attach.contentId, localAtt.contentId) && !isDifferentValue(attach.location, localAtt.location)) {
                        localAtt.id = attach.id;
                        new StringBuilder("addOneAttachment - Skipped, found db attachment=[").append(attach).append("]");
                        DebugLog.getPendingLogCount();
                        found = true;
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
            // Only new attachments are inserted; the file is written either way, so re-running on
            // the same message refreshes the files without adding rows.
            if (!found) {
                localAtt.save(context);
            }
            writeAttachmentFile(context, partCandidate, localAtt, mRec.accountKey);
            if (mRec.attachments == null) {
                mRec.attachments = new ArrayList();
            }
            mRec.attachments.add(localAtt);
            mRec.flagAttachment = true;
        }
    }

    /**
     * Compares two strings with null treated as "": (null, "") and (null, null) give false, ("a",
     * null) gives true.
     */
    private static boolean isDifferentValue(String first, String second) {
        return (first != null || second != null) && !(first == null ? "" : first).equals(second == null ? "" : second);
    }

    /**
     * Copies the part's body to the attachment file named by account and localAtt.id, then stores
     * the content URI and real size on both localAtt and its database row; a null body writes
     * nothing. localAtt.id must name the row to update.
     */
    public static void writeAttachmentFile(Context context, Part bp, EmailContent.Attachment localAtt, long mAccountId) throws IOException {
        BodySource body = bp.getBody();
        if (body != null) {
            long aid;
            InputStream in;
            FileOutputStream out;
            long bytesWritten;
            File accountDirs;
            File cacheDir;
            ContentValues cv;
            Uri uri;
            // An embedded message has no single stream, so it is serialised with writeTo instead
            // of being copied.
            if (body instanceof Message) {
                aid = localAtt.id;
                Message part = (Message) body;
                accountDirs = AttachmentProvider.getAccountDatabaseFile(mAccountId);
                // The account directory is created on demand before the file is created inside it.
                if (!accountDirs.exists()) {
                    accountDirs.mkdirs();
                }
                cacheDir = AttachmentProvider.getAttachmentFile(mAccountId, aid);
                cacheDir.createNewFile();
                out = new FileOutputStream(cacheDir);
                try {
                    part.writeTo(out);
                } finally {
                    out.close();
                }
                // Masking keeps the low 31 bits so the int is never negative, for example a length
                // of 5,000,000,000 becomes 705,032,704.
                int fileSize = (int) (cacheDir.length() & 0x7fffffffL);
                if (fileSize > 0) {
                    localAtt.contentUri = AttachmentStorage.buildAttachmentUri(mAccountId, aid).toString();
                    localAtt.size = fileSize;
                    cv = new ContentValues();
                    cv.put("contentUri", localAtt.contentUri);
                    cv.put("size", Integer.valueOf(fileSize));
                    uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, aid);
                    context.getContentResolver().update(uri, cv, null, null);
                } else if (cacheDir.exists() && !cacheDir.delete()) {
                    cacheDir.deleteOnExit();
                }
            } else {
                aid = localAtt.id;
                in = bp.getBody().getInputStream();
                accountDirs = AttachmentProvider.getAccountDatabaseFile(mAccountId);
                if (!accountDirs.exists()) {
                    accountDirs.mkdirs();
                }
                cacheDir = AttachmentProvider.getAttachmentFile(mAccountId, aid);
                cacheDir.createNewFile();
                out = new FileOutputStream(cacheDir);
                // copyLarge returns the byte count as a long, so sizes beyond 2 GB are kept whole
                // in this branch.
                bytesWritten = IOUtils.copyLarge(in, out);
                in.close();
                out.close();
                if (bytesWritten > 0) {
                    localAtt.contentUri = AttachmentStorage.buildAttachmentUri(mAccountId, aid).toString();
                    localAtt.size = bytesWritten;
                    cv = new ContentValues();
                    cv.put("size", Long.valueOf(bytesWritten));
                    cv.put("contentUri", localAtt.contentUri);
                    uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, aid);
                    context.getContentResolver().update(uri, cv, null, null);
                } else if (cacheDir.exists() && !cacheDir.delete()) {
                    cacheDir.deleteOnExit();
                }
            }
        }
    }

    /**
     * Adds a body part of the given type to mp, tagged with the quote header when quotePart is
     * given; null text adds nothing.
     */
    private static void addTextPart(MimeMultipart mp, String type, String quotePart, String textBody) {
        if (textBody != null) {
            TextBody body = new TextBody(textBody);
            MimeBodyPart bp = new MimeBodyPart(body, type);
            if (quotePart != null) {
                bp.addHeader("X-Android-Body-Quoted-Part", quotePart);
            }
            mp.addBodyPart(bp);
        }
    }

    /**
     * Rebuilds the message text from the stored Body as one merged part; when anything fails,
     * including a missing Body, it falls back to adding every stored piece as its own part.
     */
    private static void addBodyParts(MimeMultipart mp, MessageRecord mRec) {
        try {
            Body body = Body.getById(mRec.id);
            if (body == null) {
                throw new MailException("I don't have any body, Where are you?");
            }
            boolean quotedreply = (mRec.flags & 1) != 0;
            boolean quotedforward = (mRec.flags & 2) != 0;
            StringBuffer bfrHtml = new StringBuffer();
            // Plain text is used only when there is neither HTML content nor an HTML reply; then
            // the text, or a single newline when empty, is followed by the intro (for replies and
            // forwards) and the quoted text with LF line endings.
            if (TextUtils.isEmpty(body.htmlContent) && TextUtils.isEmpty(body.htmlReply)) {
                if (!TextUtils.isEmpty(body.textContent)) {
                    bfrHtml.append(body.textContent);
                } else {
                    bfrHtml.append("\n");
                }
                if (quotedreply || quotedforward) {
                    bfrHtml.append(body.introText == null ? "" : body.introText);
                }
                if (body.textReply != null) {
                    bfrHtml.append(crlfPattern.matcher(body.textReply).replaceAll("\n"));
                }
                addTextPart(mp, "text/plain", null, bfrHtml.toString());
            } else {
                // Otherwise one HTML part is built from the HTML content, or from the escaped text
                // when no HTML exists, or "<br>" as a placeholder, followed by the escaped intro
                // and the HTML reply.
                if (!TextUtils.isEmpty(body.htmlContent)) {
                    bfrHtml.append(body.htmlContent);
                } else if (!TextUtils.isEmpty(body.textContent)) {
                    // The text is HTML-escaped first and then each LF or CRLF becomes "<br>", so
                    // "a<b\r\nc" turns into "a&lt;b<br>c".
                    bfrHtml.append(newlinePattern.matcher(TextUtils.htmlEncode(body.textContent)).replaceAll("<br>"));
                } else {
                    bfrHtml.append("<br>");
                }
                if (quotedreply || quotedforward) {
                    bfrHtml.append(newlinePattern.matcher(TextUtils.htmlEncode(body.introText == null ? "" : body.introText)).replaceAll("<br>"));
                }
                if (body.htmlReply != null) {
                    bfrHtml.append(body.htmlReply);
                }
                addTextPart(mp, "text/html", null, bfrHtml.toString());
            }
        } catch (Exception ex) {
            DebugLog.error(logTag, "addMessageBodyPart - Exception=" + ex.getMessage(), ex);
            // Each piece is read and added separately so one failing read does not lose the rest;
            // pieces that are null are skipped inside addTextPart.
            try {
                addTextPart(mp, "text/html", null, Body.getHtmlContent(mRec.id));
            } catch (RuntimeException rte) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn(logTag, "Exception while reading html body " + rte.toString());
                }
            }
            try {
                addTextPart(mp, "text/plain", null, Body.getTextContent(mRec.id));
            } catch (RuntimeException rte) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn(logTag, "Exception while reading text body " + rte.toString());
                }
            }
            boolean quotedreply = (mRec.flags & 1) != 0;
            boolean quotedforward = (mRec.flags & 2) != 0;
            // Quoted pieces carry the same header values fillBodyParts reads, so the quoted intro,
            // reply and forward parts can be told apart when parsed again.
            if (quotedreply || quotedforward) {
                try {
                    addTextPart(mp, "text/plain", "quoted-intro", Body.getIntroText(mRec.id));
                } catch (RuntimeException rte) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn(logTag, "Exception while reading text reply " + rte.toString());
                    }
                }
                String str = quotedreply ? "quoted-reply" : "quoted-forward";
                try {
                    addTextPart(mp, "text/html", str, Body.getHtmlReply(mRec.id));
                } catch (RuntimeException rte) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn(logTag, "Exception while reading html reply " + rte.toString());
                    }
                }
                try {
                    addTextPart(mp, "text/plain", str, Body.getTextReply(mRec.id));
                } catch (RuntimeException rte) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn(logTag, "Exception while reading text reply " + rte.toString());
                    }
                }
            }
        }
    }

    /**
     * A reply (flag bit 1) names the message it answers, its body's source message, in
     * In-Reply-To and References, so the receiver threads it. Nothing is added when the source
     * message or its Message-ID is unknown.
     */
    private static void setReplyHeaders(MimeMessage dstMessage, MessageRecord mRec) {
        if ((mRec.flags & 1) == 0) {
            return;
        }
        Body body = Body.getById(mRec.id);
        MessageRecord source = (body == null || body.sourceMessageKey == 0) ? null
                : MessageRecord.getById(body.sourceMessageKey);
        if (source != null && source.messageId != null) {
            dstMessage.setHeader("In-Reply-To", source.messageId);
            dstMessage.setHeader("References", source.messageId);
        }
    }

    /**
     * Builds a full MimeMessage from the record, its Body and all its attachment rows; any failure
     * while adding attachments or body is logged and the message is returned with headers only.
     */
    public static Message buildMimeMessage(Context context, MessageRecord mRec) throws MailException {
        String str = "";
        MimeMessage dstMessage = new MimeMessage();
        if (mRec.subject != null) {
            str = mRec.subject;
        }
        dstMessage.setSubject(str);
        EmailAddress[] decodedAddresses = EmailAddress.unpack(mRec.fromList);
        // Only the first packed sender is used as From; it is reused below as the target of read
        // receipts.
        if (decodedAddresses.length > 0) {
            dstMessage.setFrom(decodedAddresses[0]);
        }
        dstMessage.setSentDate(new Date(mRec.timeStamp));
        dstMessage.setUid(mRec.serverId);
        // State 3 of flagLoaded is carried as the DELETED flag; every other value clears it.
        dstMessage.setFlag(Flag.DELETED, mRec.flagLoaded == 3);
        dstMessage.setFlag(Flag.SEEN, mRec.flagRead);
        dstMessage.setFlag(Flag.FLAGGED, mRec.flagFavorite);
        dstMessage.setFlag(Flag.DRAFT, false);
        dstMessage.setRecipients(RecipientType.TO, EmailAddress.unpack(mRec.toList));
        dstMessage.setRecipients(RecipientType.CC, EmailAddress.unpack(mRec.ccList));
        dstMessage.setRecipients(RecipientType.BCC, EmailAddress.unpack(mRec.bccList));
        dstMessage.setReplyTo(EmailAddress.unpack(mRec.replyToList));
        dstMessage.setInternalDate(new Date(mRec.serverTimeStamp));
        dstMessage.setMessageId(mRec.messageId);
        // The header calls come before the body is built, so they are in place even if building
        // the body fails below.
        setReplyHeaders(dstMessage, mRec);
        if ((mRec.flags & 0x200000) != 0) {
            dstMessage.requestDeliveryReceipt();
        }
        boolean readReceipt = (mRec.flags & 0x400000) != 0;
        // Read receipts are requested from the sender, so without a sender no receipt headers are
        // added.
        if (readReceipt && decodedAddresses.length > 0) {
            EmailAddress sender = decodedAddresses[0];
            if (sender != null) {
                try {
                    // The second argument is the length of the header name plus ": "
                    dstMessage.setHeader("Return-Receipt-To", MimeUtility.fold(sender.toEncodedString(), 19));
                    dstMessage.setHeader("Disposition-Notification-To", MimeUtility.fold(sender.toEncodedString(), 29));
                    dstMessage.setHeader("X-Confirm-Reading-To", MimeUtility.fold(sender.toEncodedString(), 22));
                } catch (Exception ex) {
                    DebugLog.error("MimeMessage", "setReadRecipient - Exception=" + ex.getMessage(), ex);
                }
            }
        }
        try {
            EmailContent.Attachment[] tmpAtt = EmailContent.Attachment.restoreWithMessageId(mRec.id);
            if (tmpAtt.length > 0) {
                // Inline attachments go into a multipart/related with the text so their
                // Content-IDs can be referenced from the HTML; the others go into multipart/mixed.
                MimeMultipart mpOut = new MimeMultipart();
                MimeMultipart mpRelated = new MimeMultipart();
                mpOut.setSubType("mixed");
                mpRelated.setSubType("related");
                for (EmailContent.Attachment tmp : tmpAtt) {
                    MimeBodyPart bp = new MimeBodyPart(new UriDataSource(Uri.parse(tmp.contentUri), context));
                    // The file name is encoded as a MIME encoded word, so that non-ASCII names
                    // survive in the header.
                    String codedAttName = EncoderUtil.encodeEncodedWord(tmp.fileName, EncoderUtil.Usage.WORD_ENTITY, 7);
                    bp.addHeader("Content-Type", String.format("%s;\n name=\"%s\"", new Object[]{tmp.mimeType, codedAttName}));
                    bp.addHeader("Content-Transfer-Encoding", "base64");
                    // Flag bit 2 marks an inline attachment
                    if ((tmp.flags & 2) != 0) {
                        bp.addHeader("Content-Disposition", String.format("inline;\n filename=\"%s\";\n size=%d", new Object[]{codedAttName, Long.valueOf(tmp.size)}));
                        bp.addHeader("Content-ID", "<" + tmp.contentId + ">");
                        mpRelated.addBodyPart(bp);
                    } else {
                        bp.addHeader("Content-Disposition", String.format("attachment;\n filename=\"%s\";\n size=%d", new Object[]{codedAttName, Long.valueOf(tmp.size)}));
                        mpOut.addBodyPart(bp);
                    }
                }
                // Each attachment lands in one of the two containers, so at least one is
                // non-empty; this branch handles the cases with regular attachments, and
                // only-inline falls through to the code after it.
                if (mpRelated.getCount() <= 0 || mpOut.getCount() != 0) {
                    // Both kinds: the result is mixed[related[alternative[text], inline...],
                    // attachments...].
                    if (mpRelated.getCount() > 0 && mpOut.getCount() > 0) {
                        MimeMultipart mpAlt = new MimeMultipart();
                        mpAlt.setSubType("alternative");
                        addBodyParts(mpAlt, mRec);
                        MimeBodyPart bpAlt = new MimeBodyPart();
                        bpAlt.setBody(mpAlt);
                        mpRelated.addBodyPartFirst(bpAlt);
                        MimeBodyPart bpRelated = new MimeBodyPart();
                        bpRelated.setBody(mpRelated);
                        mpOut.addBodyPart(bpRelated);
                        dstMessage.setHeader("Content-Type", mpOut.getContentType());
                        dstMessage.setBody(mpOut);
                    } else {
                        // Regular attachments only: the text parts are appended to the mixed
                        // container after the attachments already in it.
                        addBodyParts(mpOut, mRec);
                        dstMessage.setHeader("Content-Type", mpOut.getContentType());
                        dstMessage.setBody(mpOut);
                    }
                    return dstMessage;
                }
                // Inline attachments only: the result is related[alternative[text], inline...],
                // with the text placed first.
                MimeBodyPart bpAlt = new MimeBodyPart();
                MimeMultipart mpAlt = new MimeMultipart();
                mpAlt.setSubType("alternative");
                addBodyParts(mpAlt, mRec);
                bpAlt.setBody(mpAlt);
                mpRelated.addBodyPartFirst(bpAlt);
                dstMessage.setHeader("Content-Type", mpRelated.getContentType());
                dstMessage.setBody(mpRelated);
                return dstMessage;
            }
            // With no attachment rows the text goes into multipart/mixed on its own, and the
            // Content-Type header is set as a literal without parameters.
            MimeMultipart mp = new MimeMultipart();
            mp.setSubType("mixed");
            addBodyParts(mp, mRec);
            dstMessage.setHeader("Content-Type", "multipart/mixed");
            dstMessage.setBody(mp);
        } catch (Exception e) {
            DebugLog.error(logTag, "makeMessage - Exception=" + e.getMessage(), e);
        }
        return dstMessage;
    }

    /**
     * Builds a message marked as a seen draft that carries the text and inline attachments only;
     * unlike buildMimeMessage it adds no reply or read-receipt headers, and regular attachments
     * are left out.
     */
    public static Message buildSimpleMessage(Context context, MessageRecord mRec) throws MailException {
        String str = "";
        MimeMessage dstMessage = new MimeMessage();
        if (mRec.subject != null) {
            str = mRec.subject;
        }
        dstMessage.setSubject(str);
        EmailAddress[] decodedAddresses = EmailAddress.unpack(mRec.fromList);
        if (decodedAddresses.length > 0) {
            dstMessage.setFrom(decodedAddresses[0]);
        }
        dstMessage.setSentDate(new Date(mRec.timeStamp));
        dstMessage.setUid(mRec.serverId);
        dstMessage.setFlag(Flag.DELETED, false);
        dstMessage.setFlag(Flag.SEEN, true);
        dstMessage.setFlag(Flag.FLAGGED, false);
        dstMessage.setFlag(Flag.DRAFT, true);
        dstMessage.setRecipients(RecipientType.TO, EmailAddress.unpack(mRec.toList));
        dstMessage.setRecipients(RecipientType.CC, EmailAddress.unpack(mRec.ccList));
        dstMessage.setRecipients(RecipientType.BCC, EmailAddress.unpack(mRec.bccList));
        dstMessage.setReplyTo(EmailAddress.unpack(mRec.replyToList));
        dstMessage.setInternalDate(new Date(mRec.serverTimeStamp));
        dstMessage.setMessageId(mRec.messageId);
        if ((mRec.flags & 0x200000) != 0) {
            dstMessage.requestDeliveryReceipt();
        }
        try {
            EmailContent.Attachment[] tmpAtt = EmailContent.Attachment.restoreWithMessageId(mRec.id);
            MimeMultipart mpOut = new MimeMultipart();
            MimeMultipart mpRelated = new MimeMultipart();
            mpOut.setSubType("mixed");
            mpRelated.setSubType("related");
            // Only inline attachments are included
            for (EmailContent.Attachment tmp : tmpAtt) {
                if ((tmp.flags & 2) != 0) {
                    MimeBodyPart bp = new MimeBodyPart(new UriDataSource(Uri.parse(tmp.contentUri), context));
                    String codedAttName = EncoderUtil.encodeEncodedWord(tmp.fileName, EncoderUtil.Usage.WORD_ENTITY, 7);
                    bp.addHeader("Content-Type", String.format("%s;\n name=\"%s\"", new Object[]{tmp.mimeType, codedAttName}));
                    bp.addHeader("Content-Transfer-Encoding", "base64");
                    bp.addHeader("Content-Disposition", String.format("inline;\n filename=\"%s\";\n size=%d", new Object[]{codedAttName, Long.valueOf(tmp.size)}));
                    bp.addHeader("Content-ID", "<" + tmp.contentId + ">");
                    mpRelated.addBodyPart(bp);
                }
            }
            StringBuffer bfrHtml;
            boolean quotedreply;
            boolean quotedforward;
            // With inline images the layout is related[alternative[text], inline...], as in
            // buildMimeMessage.
            if (mpRelated.getCount() > 0) {
                MimeBodyPart bpAlt = new MimeBodyPart();
                MimeMultipart mpAlt = new MimeMultipart();
                mpAlt.setSubType("alternative");
                addBodyParts(mpAlt, mRec);
                bpAlt.setBody(mpAlt);
                mpRelated.addBodyPartFirst(bpAlt);
                dstMessage.setHeader("Content-Type", mpRelated.getContentType());
                dstMessage.setBody(mpRelated);
            } else {
                // Without them the body is a single text part rather than a multipart, built the
                // same way as the main path of addBodyParts but with no per-piece fallback, so a
                // missing Body leaves the message without a body.
                try {
                    Body body = Body.getById(mRec.id);
                    if (body == null) {
                        throw new MailException("I don't have any body, Where are you?");
                    }
                    quotedreply = (mRec.flags & 1) != 0;
                    quotedforward = (mRec.flags & 2) != 0;
                    bfrHtml = new StringBuffer();
                    if (TextUtils.isEmpty(body.htmlContent) && TextUtils.isEmpty(body.htmlReply)) {
                        if (!TextUtils.isEmpty(body.textContent)) {
                            bfrHtml.append(body.textContent);
                        } else {
                            bfrHtml.append("\n");
                        }
                        if (quotedforward || quotedreply) {
                            bfrHtml.append(body.introText == null ? "" : body.introText);
                        }
                        if (body.textReply != null) {
                            bfrHtml.append(crlfPattern.matcher(body.textReply).replaceAll("\n"));
                        }
                        dstMessage.setHeader("Content-Type", "text/plain");
                        dstMessage.setBody(new TextBody(bfrHtml.toString()));
                    } else {
                        if (!TextUtils.isEmpty(body.htmlContent)) {
                            bfrHtml.append(body.htmlContent);
                        } else if (!TextUtils.isEmpty(body.textContent)) {
                            bfrHtml.append(newlinePattern.matcher(TextUtils.htmlEncode(body.textContent)).replaceAll("<br>"));
                        } else {
                            bfrHtml.append("<br>");
                        }
                        if (quotedforward || quotedreply) {
                            bfrHtml.append(newlinePattern.matcher(TextUtils.htmlEncode(body.introText == null ? "" : body.introText)).replaceAll("<br>"));
                        }
                        if (body.htmlReply != null) {
                            bfrHtml.append(body.htmlReply);
                        }
                        dstMessage.setHeader("Content-Type", "text/html");
                        dstMessage.setBody(new TextBody(bfrHtml.toString()));
                    }
                } catch (Exception ex) {
                    DebugLog.error(logTag, "addMessageBodyPart - Exception=" + ex.getMessage(), ex);
                }
            }
            return dstMessage;
        } catch (Exception e) {
            DebugLog.error(logTag, "makeMessage - Exception=" + e.getMessage(), e);
        }
        return dstMessage;
    }

    /**
     * Each array holds the localized server name followed by a fixed English alternative; the same
     * pairs are keys in the type maps below.
     */
    public static synchronized String[] getTrashMailboxNames(Context context) {
        return new String[]{context.getString(R.string.mailbox_name_server_trash), new String("Deleted Messages")};
    }

    public static synchronized String[] getSentMailboxNames(Context context) {
        return new String[]{context.getString(R.string.mailbox_name_server_sent), new String("Sent Messages")};
    }

    public static synchronized String[] getJunkMailboxNames(Context context) {
        return new String[]{context.getString(R.string.mailbox_name_server_junk), new String("Spam")};
    }

    /**
     * Returns the mailbox type for a folder name, matched without regard to case: inbox 0, sent 1,
     * outbox 2, drafts 3, trash 4, junk 5, and 7 for null, empty or unknown names.
     */
    public static synchronized int getMailboxType(Context context, String folderName) {
        int rt;
        // The synchronized method and this block take the same class lock, so the lazy fill and
        // the lookups cannot run at the same time as another call.
        synchronized (MessageConverter.class) {
            // The map is filled only while it is empty, so later calls keep the localized names
            // read on the first call.
            if (mailboxTypeIds.size() == 0) {
                MessageConverter.mailboxTypeIds.put(context.getString(R.string.mailbox_name_server_inbox).toLowerCase(), Integer.valueOf(0));
                MessageConverter.mailboxTypeIds.put(context.getString(R.string.mailbox_name_server_outbox).toLowerCase(), Integer.valueOf(2));
                MessageConverter.mailboxTypeIds.put(context.getString(R.string.mailbox_name_server_drafts).toLowerCase(), Integer.valueOf(3));
                MessageConverter.mailboxTypeIds.put(context.getString(R.string.mailbox_name_server_trash).toLowerCase(), Integer.valueOf(4));
                // Fixed English names are mapped as well, so for example "deleted messages" and
                // "SPAM" are recognised in any locale.
                MessageConverter.mailboxTypeIds.put(new String("Deleted Messages").toLowerCase(), Integer.valueOf(4));
                MessageConverter.mailboxTypeIds.put(context.getString(R.string.mailbox_name_server_sent).toLowerCase(), Integer.valueOf(1));
                MessageConverter.mailboxTypeIds.put(new String("Sent Messages").toLowerCase(), Integer.valueOf(1));
                MessageConverter.mailboxTypeIds.put(context.getString(R.string.mailbox_name_server_junk).toLowerCase(), Integer.valueOf(5));
                MessageConverter.mailboxTypeIds.put(new String("Spam").toLowerCase(), Integer.valueOf(5));
            }
            if (folderName == null || folderName.length() == 0) {
                rt = 7;
            } else {
                // Lower-casing the lookup key matches the lower-cased keys stored above, so
                // "INBOX" finds the inbox entry.
                String typeName = folderName.toLowerCase();
                Integer result = (Integer) mailboxTypeIds.get(typeName);
                rt = result != null ? result.intValue() : 7;
            }
        }
        return rt;
    }

    /**
     * Same mapping and return values as getMailboxType, kept in its own map and filled on its own
     * first call.
     */
    public static synchronized int getMailboxTypeSecondary(Context context, String folderName) {
        int rt;
        synchronized (MessageConverter.class) {
            if (mailboxTypeIdsAlt.size() == 0) {
                MessageConverter.mailboxTypeIdsAlt.put(context.getString(R.string.mailbox_name_server_inbox).toLowerCase(), Integer.valueOf(0));
                MessageConverter.mailboxTypeIdsAlt.put(context.getString(R.string.mailbox_name_server_outbox).toLowerCase(), Integer.valueOf(2));
                MessageConverter.mailboxTypeIdsAlt.put(context.getString(R.string.mailbox_name_server_drafts).toLowerCase(), Integer.valueOf(3));
                MessageConverter.mailboxTypeIdsAlt.put(context.getString(R.string.mailbox_name_server_trash).toLowerCase(), Integer.valueOf(4));
                MessageConverter.mailboxTypeIdsAlt.put(new String("Deleted Messages").toLowerCase(), Integer.valueOf(4));
                MessageConverter.mailboxTypeIdsAlt.put(context.getString(R.string.mailbox_name_server_sent).toLowerCase(), Integer.valueOf(1));
                MessageConverter.mailboxTypeIdsAlt.put(new String("Sent Messages").toLowerCase(), Integer.valueOf(1));
                MessageConverter.mailboxTypeIdsAlt.put(context.getString(R.string.mailbox_name_server_junk).toLowerCase(), Integer.valueOf(5));
                MessageConverter.mailboxTypeIdsAlt.put(new String("Spam").toLowerCase(), Integer.valueOf(5));
            }
            // Null or empty names give 7 here as well.
            if (folderName == null || folderName.length() == 0) {
                rt = 7;
            } else {
                String typeName = folderName.toLowerCase();
                Integer result = (Integer) mailboxTypeIdsAlt.get(typeName);
                rt = result != null ? result.intValue() : 7;
            }
        }
        return rt;
    }
}
