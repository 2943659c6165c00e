/*
 * Posted task: when run, it reaches the explore screen through FolderSelectListener's listener and
 * calls sdkClient.a with com.b.a.e.FILE_CONTENT, then b with that screen.
 */
package com.zendato.email.lite.blue.activity;

final class OpenFileContentTask
  implements Runnable
{
  final FolderSelectListener folderSelectListener;

  OpenFileContentTask(FolderSelectListener folderselectlistener)
  {
    folderSelectListener = folderselectlistener;
  }

  @Override
  public final void run()
  {
    folderSelectListener.listener.explore.sdkClient.a(com.b.a.e.FILE_CONTENT).b(folderSelectListener.listener.explore);
  }
}
