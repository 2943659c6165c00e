package com.zendato.email.lite.blue.activity;

/**
 * Starts a folder reload for the current account and clears the pending refresh flag.
 */
final class FolderLoadRunnable
  implements Runnable
{
  final MailFolderListFragment fragment;

  FolderLoadRunnable(MailFolderListFragment paramMailFolderListFragment)
  {
    this.fragment = paramMailFolderListFragment;
  }
  
  @Override
  public final void run()
  {
    this.fragment.pendingTask = new LoadFolderListTask(this.fragment, this.fragment.account.id, true);
    this.fragment.pendingTask.execute(new Void[0]);
    this.fragment.pendingRefresh = false;
  }
}
