/*
 * Starts the system content picker from the explore screen, which it reaches through the folder
 * listener's nested listener.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;

/**
 * Lets any app that offers a file pick one for attaching; the result comes back as request 15.
 */
final class PickOtherFileTask
  implements Runnable
{
  final FolderSelectListener folderSelectListener;

  PickOtherFileTask(FolderSelectListener folderselectlistener)
  {
    folderSelectListener = folderselectlistener;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    folderSelectListener.listener.explore.startActivityForResult(intent, 15);
  }
}
