/*
 * Downloads one attachment from the remote server into a local cache file and records the file's
 * size and cache URI in the attachment's row. execute first checks that the row still exists and
 * still belongs to the message. If the cache file already exists, it only refreshes the row.
 * Otherwise it builds a one-part multipart body describing the attachment, opens the remote
 * folder, fetches that part, closes the folder and copies the fetched body into the cache file.
 * When a listener is set, each run ends in onComplete or onError.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.controller.ProgressCallback;
import com.zendato.email.lite.blue.mail.mime.MimeBodyPart;
import com.zendato.email.lite.blue.mail.mime.MimeMultipart;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class AttachmentLoadTask extends Command {
    /**
     * Supplies the Context whose ContentResolver and remote store are used in execute.
     */
    final MessageOperator owner;

    private final long messageId;

    private final long attachmentId;

    private final long accountId;

    private final long mailboxId;

    /**
     * May be null; every callback in execute is guarded by a null check.
     */
    private final ProgressCallback listener;

    /**
     * The pid is handed to Command together with the fixed value 5; the ids and listener are kept
     * for execute.
     */
    AttachmentLoadTask(MessageOperator operator, long pid, long attachmentId,
            long messageId, ProgressCallback listener, long accountId, long mailboxId) {
        super(5, pid);
        this.owner = operator;
        this.attachmentId = attachmentId;
        this.messageId = messageId;
        this.listener = listener;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
    }

    @Override
    public void execute() {
        final Context context = owner.context;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(attachmentId);
            // The messageKey comparison catches a row that now points at another message; all
            // three cases report the same error text.
            if (attachment == null || attachment.contentUri == null
                    || attachment.messageKey != messageId) {
                // Stop here if the attachment is missing or no longer
                // belongs to the message.
                if (listener != null) {
                    listener.onError(messageId, attachmentId, "Attachment is null");
                }
                return;
            }

            final ContentResolver resolver = context.getContentResolver();
            // The cache file derived from the content URI is both the one tested here and the one
            // written after the download, so an earlier completed download skips the fetch.
            final File saveToFile = AttachmentProvider
                    .getCachedFile(attachment.contentUri);

            // If the file is already cached, only update the attachment
            // record.
            if (AttachmentStorage.fileExists(saveToFile)) {
                final ContentValues cv = new ContentValues();
                // The size is taken from the file on disk so the row matches the cached copy.
                cv.put("size", saveToFile.length());
                cv.put("contentUri",
                        AttachmentStorage.makeCacheUriPath(attachment.contentUri));
                resolver.update(ContentUris.withAppendedId(
                        EmailContent.Attachment.CONTENT_URI, attachment.id), cv,
                        null, null);
                if (listener != null) {
                    listener.onComplete(messageId, attachmentId);
                }
                return;
            }

            // None of these lookups is null-checked; a missing account, mailbox or message makes
            // the next dereference throw, and the catch below reports it through onError.
            final EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
            final Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
            final MessageRecord message = MessageRecord.getById(messageId);

            RemoteStore remoteStore = RemoteStore.getInstance(context, account, null);
            RemoteFolder remoteFolder = remoteStore.getFolder(mailbox.serverId);
            MimeBodyPart storePart = new MimeBodyPart();

            // An unknown (zero) size falls back to 128 MB.
            final int inferredSizeForApi = 128 * 1024 * 1024;
            // Example: a stored size of 0 gives 128 * 1024 * 1024 = 134217728, while a stored size
            // of 52000 is used as is.
            storePart.setSize((int) (attachment.size == 0 ? inferredSizeForApi
                    : attachment.size));
            storePart.setHeader(
                    "X-Android-Attachment-StoreData",
                    attachment.location);
            // With mimeType image/png and fileName a.png the value is image/png; followed by a
            // folded line name="a.png".
            storePart
                    .setHeader("Content-Type", String.format(
                            "%s;\n name=\"%s\"", attachment.mimeType,
                            attachment.fileName));
            storePart.setHeader("Content-Transfer-Encoding",
                    "base64");

            // storePart becomes the only child of a multipart/mixed body, which replaces the
            // remote message's body below.
            MimeMultipart multipartPart = new MimeMultipart();
            multipartPart.setSubType("mixed");
            multipartPart.addBodyPart(storePart);

            if (DebugLog.logToFileEnabled) {
                new StringBuilder("dispatchLoadAttatchmentEmbedded - RemoteFolder Open, attachmentId=[")
                        .append(attachmentId).append("], serverId=[").append(message.serverId)
                        .append("]");
                DebugLog.getPendingLogCount();
            }

            // The folder stays open only for getMessage and fetch; the finally closes it even when
            // they throw, before any local file is written.
            remoteFolder.open(FolderMode.READ_WRITE);
            try {
            Message remoteMessage = remoteFolder
                    .getMessage(message.serverId);

            remoteMessage.setHeader("Content-Type",
                    "multipart/mixed");
            remoteMessage.setBody(multipartPart);

            FetchProfile fetchProfile = new FetchProfile();
            // Only storePart is listed, so the fetch request covers just this attachment; progress
            // flows through AttachmentStoreCallback to the listener.
            fetchProfile.add(storePart);
            remoteFolder.fetch(
                    new Message[] { remoteMessage },
                    fetchProfile, new AttachmentStoreCallback(AttachmentLoadTask.this,
                            listener, messageId, attachmentId));
            } finally {
                remoteFolder.close(false);
            }

            // A fetch that leaves no body becomes an exception, so it is reported through onError
            // and no cache file is created.
            if (storePart.getBody() == null) {
                throw new Exception(
                        "storepart is null");
            }

            saveToFile.createNewFile();
            in = storePart.getBody().getInputStream();
            out = new FileOutputStream(saveToFile);
            // copySize is the number of bytes copied; it becomes the stored size and both values
            // of the final progress report.
            final int copySize = org.apache.commons.io.IOUtils.copy(in, out);
            out.flush();

            // Update the attachment with the cached file's content URI and size
            ContentValues cv = new ContentValues();
            cv.put("size", copySize);
            cv.put(
                    "contentUri",
                    AttachmentStorage.makeCacheUriPath(attachment.contentUri));
            // This is the same row update as the cached branch, but with the copied byte count.
            resolver.update(ContentUris.withAppendedId(
                    EmailContent.Attachment.CONTENT_URI, attachment.id), cv,
                    null, null);

            if (listener != null) {
                // A final progress report at 100% comes before the done report so a listener that
                // only watches progress still reaches the end.
                listener.onProgress(messageId, attachmentId, copySize, copySize);
                listener.onComplete(messageId, attachmentId);
            }
        } catch (Exception ex) {
            // Any failure, including a NullPointerException from the lookups above, is logged only
            // when file logging is on. It is passed to the listener, if any, with the exception's
            // message, which may be null.
            if (DebugLog.logToFileEnabled) {
                DebugLog.error(
                        "MessageOperator",
                        "dispatchLoadAttatchmentEmbedded - Exception=["
                                + ex.getMessage() + "]", ex);
            }
            if (listener != null) {
                listener.onError(messageId, attachmentId, ex.getMessage());
            }
        } finally {
            // out is closed before in; a failure while closing is only logged and never reaches
            // the listener.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error(
                            "MessageOperator",
                            "dispatchLoadAttatchmentEmbeddedImage - Exception=["
                                    + e.getMessage() + "]", e);
                }
            }
        }
    }
}
