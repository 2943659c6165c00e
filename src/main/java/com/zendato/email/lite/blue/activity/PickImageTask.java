/*
 * Posted task that starts a PICK intent over external-storage images from the explore screen
 * reached through FolderSelectListener, for a result with request code 13.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;
import android.provider.MediaStore;

final class PickImageTask
  implements Runnable
{
  final FolderSelectListener folderSelectListener;

  PickImageTask(FolderSelectListener folderselectlistener)
  {
    folderSelectListener = folderselectlistener;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    folderSelectListener.listener.explore.startActivityForResult(intent, 13);
  }
}
