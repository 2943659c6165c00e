/*
 * Filter callback that saves each message's attached MessageRecord into the given mailbox through
 * the operator; it skips messages with no record and never rejects a message.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

final class StoreDownloadedListener
  implements MessageFilterCallback
{
  final MessageOperator controller;
  private final long mailboxId;

  StoreDownloadedListener(MessageOperator controller, long mailboxId)
  {
    this.controller = controller;
    this.mailboxId = mailboxId;
  }

  @Override
  public final boolean acceptMessage(Message message) {
    try {
      MessageRecord localRecord = message.getLocalMessage();
      if (localRecord != null)
      {
        controller.saveContent(localRecord);

        // The record is reassigned to this listener's mailbox after its content is saved and
        // before it is copied into the provider.
        localRecord.mailboxKey = mailboxId;

        // Messages larger than 128000 get load state 2 instead of 1.
        int loadState = message.getSize() > 128000 ? 2 : 1;
        controller.copyMessageToProvider(message, localRecord, loadState);
      }
    } catch (Exception e) {
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MessageOperator", "searchMessagesFromMailbox - Error while storing downloaded message", e);
      }

    }

    return true;
  }

  @Override
  public final void onProgress(int currentMessage, int totalMessages)
  {
  }
}
