/*
 * Maps sync events back to pending changes by message uid and queues the matching provider
 * operations in a shared list for the caller to apply. On a new server id it removes a duplicate
 * row in the target mailbox and writes the new id onto the change's row. On a removal it deletes
 * the change's row.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.ArrayList;

/**
 * Turns sync notifications into queued provider operations on the message whose uid is found in
 * the key list. Uids that are not in the list are ignored.
 */
final class FolderCopyCallback
  implements SyncListener
{
  final MessageOperator controller;
  private final PendingChangeList folderCache;
  private final ArrayList operations;

  FolderCopyCallback(MessageOperator controller, PendingChangeList mailKeys, ArrayList ops)
  {
    this.controller = controller;
    folderCache = mailKeys;
    operations = ops;
  }

  @Override
  public final void onServerIdChanged(Message message, String newServerId) {
    // A null message is ignored here.
    if (message == null) {
      return;
    }

    PendingChange mailKey = folderCache.findByName(message.uid);

    // The cast expects every entry found here to be a PendingMoveToFolder. For example, a move of
    // message 15 into mailbox 3 that gets the new id "88" deletes rows with mailboxKey 3,
    // syncServerId 88 and _id other than 15.
    if (mailKey != null) {
      // A row the target already holds under the new id (stored by a check before this move
      // ended) is the same message, so it goes and the moved row stays the only one.
      operations.add(ContentProviderOperation.newDelete(MessageRecord.CONTENT_URI).withSelection("mailboxKey=? AND syncServerId=? AND _id<>?",
          new String[] { String.valueOf(((PendingMoveToFolder) mailKey).mailboxId), newServerId, String.valueOf(mailKey.messageId) }).build());
      ContentValues cv = new ContentValues();
      // Records the server's new id on the local row.
      cv.put("syncServerId", newServerId);

      // This update is queued after the delete, so when the list is applied in order, the
      // duplicate is gone before the moved row takes newServerId.
      operations.add(ContentProviderOperation.newUpdate(mailKey.getUri()).withValues(cv).build());
    }
  }

  @Override
  public final void onMessageRemoved(Message message)
  {
    PendingChange mailKey = folderCache.findByName(message.uid);

    if (mailKey != null) {
      // Deletes the row at the change's own URI, which drops that pending change entirely.
      operations.add(ContentProviderOperation.newDelete(mailKey.getUri()).build());
    }
  }
}
