/*
 * Runs a mail check for one account as a queued command of type 1: it refreshes the folder list
 * through the shared MessageOperator, then may synchronize one mailbox. Each stage is reported
 * through the operator's progressListener and syncCallback, and either of them may be null.
 * Failures are not thrown; they become a text message for the listener.
 */
package com.zendato.email.lite.blue.mail;

import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;

final class CheckMailOperation extends Command
{
  final MessageOperator controller;
  private final long accountId;
  private final long folderId;

  CheckMailOperation(MessageOperator controller, long cmdKey, long accountId, long folderId)
  {
    super(1, cmdKey);
    this.controller = controller;
    this.accountId = accountId;
    this.folderId = folderId;
  }

  @Override
  public final void execute()
  {
    EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);

    // If the account no longer exists, the command ends without any listener calls.
    if (account != null)
    {
      if (controller.progressListener != null)
        controller.progressListener.notifyIntTwoLongs(1, accountId, folderId);
      try
      {
        boolean rtn = controller.processListFolders(this, accountId);
        if (controller.syncCallback != null)
          controller.syncCallback.notifyIntLongFlag(1, accountId, rtn); 

        // A folderId of -1 means no mailbox was given, so only the folder list is refreshed; a
        // mailbox id that no longer resolves is skipped the same way.
        if (folderId != -1L) {
          Mailbox mailbox = Mailbox.restoreMailboxWithId(folderId);
          if (mailbox != null) {
            controller.synchronizeMailboxGeneric(this, account, mailbox);
          }
        }

        if (controller.progressListener != null)
          controller.progressListener.notifyIntTwoLongsAlt(1, accountId, folderId);
      } catch (Exception exception) { if (DebugLog.logToFileEnabled) {
          DebugLog.error("MessageOperator", "dispatchCheckMail - Exception=[" + exception.getMessage() + "]", exception);
        }

        String errorMessage = exception.getMessage();

        if (!TextUtils.isEmpty(errorMessage)) {
          // A message that begins with -ERR is passed on verbatim, so the user sees the server's
          // own text; any other failure is replaced by a generic I/O error string.
          if (errorMessage.startsWith("-ERR")) {
            if (controller.progressListener != null)
              controller.progressListener.notifyIntTwoLongsText(1, accountId, folderId, errorMessage);

            return;
          }
        }

        errorMessage = controller.context.getString(R.string.account_setup_failed_ioerror);

        if (controller.progressListener != null)
          controller.progressListener.notifyIntTwoLongsText(1, accountId, folderId, errorMessage);
      }

    }
  }
}
