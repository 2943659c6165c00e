package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.ArrayList;

/**
 * Queues a delete of the local message row for each mail key. Nothing is applied here; the
 * operations only go into the shared list.
 */
final class VisitRemoteDeleteOperation
  implements MailKeyListener
{
  final MessageOperator controller;
  private final ArrayList operations;

  VisitRemoteDeleteOperation(MessageOperator controller, ArrayList ops)
  {
    this.controller = controller;
    operations = ops;
  }

  @Override
  public final void onMailKey(MailKey mailKey) {
    Uri uri = ContentUris.withAppendedId(MessageRecord.messageUri, mailKey.id);

    operations.add(ContentProviderOperation.newDelete(uri).build());
  }
}
