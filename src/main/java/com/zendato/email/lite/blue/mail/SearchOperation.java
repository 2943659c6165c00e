/*
 * Runs a message search as a command of type 10. It signals the start to the callback with the
 * params' mailbox id and the account id, then hands the work to MessageOperator.searchMessages. It
 * then reports the returned value through onStatusChanged, or 0 if the search threw.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.theme.DebugLog;

final class SearchOperation extends Command
{
  final MessageOperator controller;
  private final SyncProgressListener callback;
  private final long folderId;
  private final SearchParams params;
  private final long accountId;
  private final SearchField criteria;

  SearchOperation(MessageOperator controller, long cmdKey, SyncProgressListener controller2, long folderId, SearchParams params, long accountId, SearchField criteria)
  {
    super(10, cmdKey);
    this.controller = controller;
    this.callback = controller2;
    this.folderId = folderId;
    this.params = params;
    this.accountId = accountId;
    this.criteria = criteria;
  }

  @Override
  public final void execute()
  {
    int result = 0;
    try
    {
      if (callback != null) {
        callback.onSyncProgress(params.mailboxId, accountId);
      }

      result = controller.searchMessages(this, folderId, params, criteria, accountId);
    }
    catch (Exception exception) {
      if (DebugLog.logToFileEnabled)
        DebugLog.error("MessageOperator", "dispatchSearchMessagesFromMailbox - Exception=[" + exception.getMessage() + "]", exception); 
    }
    finally {
      // Because this call is in finally, it also runs after an exception, so a callback that saw
      // the start always sees an end status.
      if (callback != null)
        callback.onStatusChanged(result);
    }
  }
}
