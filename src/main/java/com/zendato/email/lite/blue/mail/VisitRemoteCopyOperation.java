package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.lite.blue.provider.MessageRecord;

import java.util.ArrayList;

/**
 * Queues a delete of the local message row for each mail key, the same operation the delete and
 * move visitors add. Nothing is applied here.
 */
final class VisitRemoteCopyOperation
  implements MailKeyListener
{
  final MessageOperator controller;
  private final ArrayList operations;

  VisitRemoteCopyOperation(MessageOperator controller, ArrayList ops)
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
