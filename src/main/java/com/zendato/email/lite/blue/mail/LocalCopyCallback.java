/*
 * Filter callback that turns each fetched message into a MessageRecord for the given account and
 * mailbox and attaches it to the message. A later stage such as StoreDownloadedListener can then
 * read the record back through getLocalMessage.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

final class LocalCopyCallback
  implements MessageFilterCallback
{
  final MessageOperator controller;
  private final Command operation;
  private final EmailContent.Account account;
  private final Mailbox mailbox;

  LocalCopyCallback(MessageOperator controller, Command command, EmailContent.Account account, Mailbox mailbox)
  {
    this.controller = controller;
    operation = command;
    this.account = account;
    this.mailbox = mailbox;
  }

  @Override
  public final boolean acceptMessage(Message message) {
    // Once the owning command is cancelled, every further message is rejected.
    if (operation.cancelled) {
      return false;
    }

    MessageRecord record = new MessageRecord();
    try {
      MessageConverter.fillMessageRecord(record, message, account.id, mailbox.id);
      message.setLocalMessage(record);
    }
    catch (MailException e1) {
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MessageOperator", "searchMessagesFromMailbox - Error while copying downloaded message", e1);
      }
    }

    return true;
  }

  @Override
  public final void onProgress(int currentMessage, int totalMessages)
  {
  }
}
