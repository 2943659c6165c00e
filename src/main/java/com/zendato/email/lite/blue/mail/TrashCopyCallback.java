/*
 * Both callbacks match a message by uid through findByName on the change list given at
 * construction, and address the row through PendingChange.getUri, that is, by the local message
 * id. Operations accumulate in the caller's list in the order the sync reports them.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Turns sync notifications into queued updates and deletes for source messages found by uid. Uids
 * that are not in the list are ignored.
 */
final class TrashCopyCallback
  implements SyncListener
{
  final MessageOperator controller;
  private final PendingChangeList folderCache;
  private final ArrayList operations;

  TrashCopyCallback(MessageOperator controller, PendingChangeList sourceKeys, ArrayList ops)
  {
    this.controller = controller;
    folderCache = sourceKeys;
    operations = ops;
  }

  @Override
  public final void onServerIdChanged(Message message, String newServerId) {
    // A null message is ignored here.
    if (message == null) {
      return;
    }

    // findByName never matches a null or empty uid, so such messages add nothing.
    PendingChange sourceKey = folderCache.findByName(message.uid);
    if (sourceKey != null) {
      ContentValues cv = new ContentValues();
      // Records the server's new id on the local source row.
      cv.put("syncServerId", newServerId);

      // The update is queued, not applied; the same uid reported twice queues two updates.
      operations.add(ContentProviderOperation.newUpdate(sourceKey.getUri()).withValues(cv).build());
    }
  }

  @Override
  public final void onMessageRemoved(Message message)
  {
    PendingChange sourceKey = folderCache.findByName(message.uid);
    if (sourceKey != null)
      operations.add(ContentProviderOperation.newDelete(sourceKey.getUri()).build());
  }
}
