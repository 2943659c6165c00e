package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.ArrayList;

/**
 * Queues a delete of the message's row in the deleted-message table for each visited message.
 * Nothing is applied here; the operations only go into the shared list.
 */
final class DeletedMessageCollector implements DeletedMessageCallback
{
  final MessageOperator controller;
  private final ArrayList operations;

  DeletedMessageCollector(MessageOperator controller, ArrayList ops)
  {
    this.controller = controller;
    // The list is held, not copied, so every operation added here appears in the caller's list,
    // and the caller applies them.
    operations = ops;
  }

  @Override
  public final void onMessageDone(MessageRecord message) {
    // The row is addressed by the record's id, for example id 42 gives DELETED_CONTENT_URI/42.
    // Visiting the same record twice queues two deletes of one URI.
    Uri deletedUri = ContentUris.withAppendedId(MessageRecord.DELETED_CONTENT_URI, message.id);

    operations.add(ContentProviderOperation.newDelete(deletedUri).build());
  }
}
