/*
 * Handles a folder-deletion command of type 6 for one account. It checks that the account, the
 * local mailbox and the remote folder exist, and that the store allows deletion. It then removes
 * the folder's pending message changes from the provider in one batch and refreshes the folder
 * list. The outcome is reported through the operator's syncCallback, and every failure path sets
 * the inherited state to 2.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

final class DeleteFolderOperation extends Command
{
  final MessageOperator controller;
  private final long accountId;
  private final long mailboxId;

  DeleteFolderOperation(MessageOperator controller, long cmdKey, long accountId, long mailboxId)
  {
    super(6, cmdKey);
    this.controller = controller;
    this.accountId = accountId;
    this.mailboxId = mailboxId;
  }

  @Override
  public final void execute()
  {
    if (controller.syncCallback != null) {
      controller.syncCallback.notifyIntLong(6, accountId);
    }

    String remoteErrorMessage = null;
    ArrayList operations = null;
    Cursor cursor = null;

    try {
      EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
      Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);

      // A missing account or mailbox uses error code 12, which the MailException handler below
      // turns into the folder-delete-failed message instead of the network error.
      if ((account == null) || (mailbox == null)) {
        throw new MailException(12, "Not Exist Folder...");
      }
      RemoteStore remoteStore = RemoteStore.getInstance(controller.context, account, null);

      // When requireDeleteMessageFolder returns false, the command ends here with a fixed text
      // reply; no exception is thrown, so neither catch block runs.
      if (!remoteStore.requireDeleteMessageFolder()) {
        state = 2;
        if (controller.syncCallback != null)
          controller.syncCallback.notifyIntLongText(6, accountId, "Not support deletion");

        return;
      }

      RemoteFolder remoteFolder = remoteStore.getFolder(mailbox.serverId);

      if ((!remoteFolder.exists()) || (!remoteFolder.canDelete())) {
        throw new MailException(12, "Not Exist Folder...");
      }
      // The pending update and delete records of the folder's messages go into one batch, so no
      // change is later sent for a folder that is gone.
      operations = new ArrayList<ContentProviderOperation>();
      try
      {
        // The cursor is closed and cleared when the loop finishes, so the finally block closes it
        // only if the loop threw. It is never closed twice, and the variable can be reused for the
        // second query.
        cursor = controller.database.getMessageIdsCursor(accountId, mailboxId);

        while (cursor.moveToNext()) {
          long messageId = cursor.getLong(0);
          Uri uri = ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI, messageId);

          operations.add(ContentProviderOperation.newDelete(uri).build());
        }
        cursor.close();
        cursor = null;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      try
      {
        // The same pattern applies to rows waiting to be deleted on the server; their delete
        // operations join the same batch as the update records.
        cursor = controller.database.getPendingDeleteMessageIds(accountId, mailboxId);

        while (cursor.moveToNext()) {
          long messageId = cursor.getLong(0);
          Uri uri = ContentUris.withAppendedId(MessageRecord.DELETED_CONTENT_URI, messageId);

          operations.add(ContentProviderOperation.newDelete(uri).build());
        }
        cursor.close();
        cursor = null;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
      // An empty batch is skipped. applyBatch throws checked exceptions, and these land in the
      // generic catch below, which reports the raw exception text.
      if (!operations.isEmpty()) {
        controller.context.getContentResolver().applyBatch("com.zendato.email.lite.blue.provider", operations);
      }

      controller.processListFolders(this, accountId);
      if (controller.syncCallback != null)
        controller.syncCallback.notifyIntLongFlag(6, accountId, true); 
    } catch (MailException messageException) { state = 2;
      if (controller.syncCallback != null) {
        remoteErrorMessage = controller.context.getString(R.string.status_network_error);
        if (messageException.getErrorCode() == 12) {
          remoteErrorMessage = controller.context.getString(R.string.folder_list_folder_delete_failed);
        }

        controller.syncCallback.notifyIntLongText(6, accountId, remoteErrorMessage);
      }

      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MessageOperator", "MessagingException=[" + messageException + "]", messageException); } 
    } catch (Exception exception) {
      state = 2;
      if (controller.syncCallback != null) {
        controller.syncCallback.notifyIntLongText(6, accountId, exception.getMessage());
      }

      if (DebugLog.logToFileEnabled)
        DebugLog.error("MessageOperator", "Exception=[" + exception + "]", exception); 
    }
  }
}
