/*
 * Creates one folder on the server for an account and reports the result only through the owner's
 * syncCallback and the inherited state field. It loads the account, opens a RemoteStore for it and
 * checks and creates the folder. After a real creation it has the owner refresh the folder list
 * before signalling success. Every exception is caught and turned into state 2 plus a failure
 * message, so nothing reaches the caller of execute.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

final class CreateMailboxTask extends Command {

  final MessageOperator owner;
  private final long accountId;
  private final String folderName;

  CreateMailboxTask(MessageOperator owner, long commandUid, long accounId,
                     String folderName) {
    // Type 6 is also the code passed to every syncCallback call in this task.
    super(6, commandUid);
    this.owner = owner;
    this.accountId = accounId;
    this.folderName = folderName;
  }

  @Override
  public final void execute() {
    // syncCallback is optional, so every call to it is null-checked.
    if (owner.syncCallback != null) {
      // The start notice is sent before any store work, so a listener hears of the task even when
      // loading the account or the store fails.
      owner.syncCallback.notifyIntLong(6, accountId);
    }
    try {
      final EmailContent.Account account = EmailContent.Account
          .restoreAccountWithId(accountId);
      final RemoteStore accessor = RemoteStore
          .getInstance(owner.context, account, null);
      // exists() is asked before create(), and the && stops at the first false. A name already on
      // the server ends the test at once, so create() is never called and the else branch throws
      // code 12.
      final RemoteFolder f = accessor.getFolder(folderName);
      // Succeeds only for a folder that did not exist, was created and now exists
      if (f.exists() == false
          && f.create() == true
          && f.exists() == true) {
        // The folder list is refreshed before success is reported. A failure in that refresh is
        // reported as a failure instead.
        owner.processListFolders(this, accountId);
        if (owner.syncCallback != null) {
          owner.syncCallback.notifyIntLongFlag(6,
              accountId, true);
        }
      } else {
        // Code 12 makes the catch below report the folder-create message instead of the network
        // error.
        throw new com.zendato.email.lite.blue.mail.MailException(12,
            "Exist Folder...");
      }

    } catch (com.zendato.email.lite.blue.mail.MailException me) {
      // Both catch paths set state 2. Only a MailException with code 12 gets the specific message.
      state = 2;
      if (owner.syncCallback != null) {
        String errorMessage = owner.context.getString(R.string.status_network_error);
        if (me.getErrorCode() == 12) {
          errorMessage = owner.context.getString(R.string.folder_list_folder_create_failed);
        }
        // For example, a duplicate name throws code 12 above and gets
        // folder_list_folder_create_failed. A MailException with code 1 from a lost connection
        // gets status_network_error.
        owner.syncCallback.notifyIntLongText(6, accountId, errorMessage);
      }
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MessageOperator", "MessagingException=[" + me + "]", me);
      }
    } catch (Exception e) {
      state = 2;
      if (owner.syncCallback != null) {
        // Other exceptions pass their own message, which may be null.
        owner.syncCallback.notifyIntLongText(6,
            accountId, e.getMessage());
      }
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MessageOperator", "Exception=[" + e + "]", e);
      }
    }
  }
}
