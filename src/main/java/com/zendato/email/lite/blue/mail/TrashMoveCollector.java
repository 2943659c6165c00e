/*
 * Each onChangeDone call appends exactly one delete to the list passed in, in the order the
 * changes finish, addressed under UPDATED_CONTENT_URI rather than CONTENT_URI.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.ArrayList;

/**
 * Queues a delete of the message's pending-update row for each completed change, so the change
 * is not sent again. Nothing is applied here; the operations only go into the shared list.
 */
final class TrashMoveCollector
  implements PendingChangeCallback
{
  final MessageOperator controller;
  private final ArrayList operations;

  TrashMoveCollector(MessageOperator controller, ArrayList ops)
  {
    this.controller = controller;
    operations = ops;
  }

  @Override
  public final void onChangeDone(PendingChange mailKey) {
    // Uses messageId, the local row id; serverId plays no part.
    Uri uri = ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI, mailKey.messageId);

    operations.add(ContentProviderOperation.newDelete(uri).build());
  }
}
