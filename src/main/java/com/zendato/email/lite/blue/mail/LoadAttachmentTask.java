/*
 * Downloads one attachment of a stored message and reports to the owner's result listener: start
 * first, then either an error or onAttachProgress with delta once the file is cached or written.
 * When the file is not yet cached, it replaces the message's body on the remote folder with a
 * mixed multipart holding one base64 part that describes the attachment. It then fetches that
 * part, with progress passing through AttachmentFetchListener, closes the folder and writes the
 * part to the attachment file. Any exception becomes an error callback carrying its message.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.mail.mime.MimeBodyPart;
import com.zendato.email.lite.blue.mail.mime.MimeMultipart;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.File;

/**
 * Task that is launched to fetch a single attachment.
 */
final class LoadAttachmentTask extends Command {

  final MessageOperator owner;

  private final long accountId;
  private final long mailboxId;
  private final long messageId;
  private final long attachmentId;
  /**
   * Passed unchanged to the listener's onAttachProgress (the finished download, which is then saved).
   */
  private final int delta;

  /**
   * Passes command code 5 and the caller's uid to Command.
   */
  LoadAttachmentTask(MessageOperator owner, long commandUid, long accountId, long mailboxId, long messageId, long attachmentId, int delta) {
    // 継承元コンストラクタ
    super(5, commandUid);

    this.owner = owner;
    this.accountId = accountId;
    this.mailboxId = mailboxId;
    this.messageId = messageId;
    this.attachmentId = attachmentId;
    this.delta = delta;
  }

  /**
   * 実行.
   */
  @Override
  public final void execute() {
    if (DebugLog.logToFileEnabled) {
      new StringBuilder("dispatchLoadAttatchment - dispatch LoadAttatchment, accountId=[").append(accountId)
          .append("], mailboxId=[").append(mailboxId)
          .append("], messageId=[").append(messageId).append("]");
      DebugLog.getPendingLogCount();
    }
    if (owner.resultListener != null) {
      owner.resultListener.onAttachStart(accountId,
          messageId, attachmentId);
    }
    try {

      // The file path comes from the account and attachment ids; the file existing counts as
      // cached only when the record's contentUri is also set.
      File dir = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
      EmailContent.Attachment localAttachment = EmailContent.Attachment
          .restoreAttachmentWithId(attachmentId);
      // アタッチメントがロードされてない場合か、すでに存在するか

      if (localAttachment == null) {
        // Without a local record there is nothing to fetch, so only the error is sent and both
        // other branches are skipped.
        owner.resultListener.onAttachError(accountId,
            messageId, attachmentId, "Attachment is null");
      }
      else if (dir.exists() == true
          && localAttachment.contentUri != null) {
        // 既にアタッチメントファイルが存在する場合は、即、リスナーに通知する
        if (DebugLog.logToFileEnabled) {
          DebugLog.warn("MessageOperator",
              "dispatchLoadAttatchment - req Attachment"
                  + " File Is Exsit In Cash Store...");
        }
        owner.resultListener.onAttachProgress(accountId,
            messageId, attachmentId, delta);
      } else {
        // Message
        // 取得
        EmailContent.Account account;
        Mailbox mailbox;
        MessageRecord message;
        MimeBodyPart viewable;
        account = EmailContent.Account
            .restoreAccountWithId(accountId);
        mailbox = Mailbox.restoreMailboxWithId(mailboxId);
        message = MessageRecord
            .getById(messageId);
        // Prunes this account's cached attachments before the new file is written.
        MessageOperator.pruneCachedAttachments(owner, accountId);
        final RemoteStore accessor = RemoteStore
            .getInstance(owner.context, account, null);
        final RemoteFolder remoteFolder = accessor
            .getFolder(mailbox.serverId);
        //通常はattachmentbodyのpartは１つ
        viewable = new MimeBodyPart();
        // An unknown size of zero becomes 1024*1024*128 = 134217728 bytes; otherwise the recorded
        // size is used.
        viewable.setSize((int) (localAttachment.size == 0 ? 1024 * 1024 * 128
            : localAttachment.size));
        // Carries the attachment's stored location on the part handed to the fetch.
        viewable.setHeader(
            "X-Android-Attachment-StoreData",
            localAttachment.location);
        // Setup attachment encoding.
        viewable.setHeader("Content-Type",
            String.format("%s;\n name=\"%s\"",
                localAttachment.mimeType,
                localAttachment.fileName));
        viewable.setHeader("Content-Transfer-Encoding",
            "base64");
        // The single part is wrapped in a mixed multipart that becomes the message body below.
        MimeMultipart mp = new MimeMultipart();
        // Setup attachment content.
        mp.setSubType("mixed");
        mp.addBodyPart(viewable);

        if (DebugLog.logToFileEnabled) {
          new StringBuilder("dispatchLoadAttatchment - RemoteFolder Open, attachmentId=[").append(attachmentId)
              .append("], serverId=[").append(message.serverId).append("]");
          DebugLog.getPendingLogCount();
        }

        // The folder opens before the message lookup and is closed without expunge in finally,
        // even when the fetch throws; the file is written only after closing, from the fetched
        // part.
        remoteFolder.open(FolderMode.READ_WRITE);
        try {

        Message currentMessage = remoteFolder
            .findMessage(message.serverId);

        // Now We Get New MimeMessage Object;
        currentMessage.setHeader("Content-Type",
            "multipart/mixed");
        currentMessage.setBody(mp);
        FetchProfile fp = new FetchProfile();
        // The profile lists only this part, so only the attachment is requested.
        fp.add(viewable);
        remoteFolder.fetch(new Message[]{currentMessage}, fp, new AttachmentFetchListener(this,
            accountId, messageId, attachmentId));
        } finally {
          remoteFolder.close(false);
        }
        if (DebugLog.logToFileEnabled) {
          new StringBuilder("dispatchLoadAttatchment - Request Attachment By Fetch..., attachmentId=[")
              .append(attachmentId).append("]");
          DebugLog.getPendingLogCount();
        }

        // アタッチメントのダウンロード
        MessageConverter.writeAttachmentFile(owner.context,
            viewable, localAttachment, accountId);
        if (DebugLog.logToFileEnabled) {
          new StringBuilder("dispatchLoadAttachment - Download Attachment Is Finished, accountId=[")
              .append(account.id).append("], attachmentId=[").append(localAttachment.id).append("]");
          DebugLog.getPendingLogCount();
        }

        // Reported with delta, as in the cached case, so the listener sees the same completion
        // either way.
        if (owner.resultListener != null) {
          owner.resultListener.onAttachProgress(accountId,
              messageId, attachmentId, delta);
        }
      }
    } catch (Exception e) {
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MessageOperator",
            "dispatchLoadMoreMessages - Exception=["
                + e.getMessage() + "]", e);
      }
      // Failures from any step, including the folder close, are reported with the exception's
      // message, which may be null.
      if (owner.resultListener != null) {
        String msg = e.getMessage();
        owner.resultListener.onAttachError(accountId,
            messageId, attachmentId, msg);
      }
    }
  }
}
