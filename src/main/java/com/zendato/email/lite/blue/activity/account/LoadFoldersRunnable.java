/*
 * Starts a new LoadFolderTask for a folder id when run. It stores the task in the fragment so the
 * fragment can reach it.
 */
package com.zendato.email.lite.blue.activity.account;

final class LoadFoldersRunnable implements Runnable
{

   final MailAccountSetupChangeFolderFragment fragment;
   private final long                  folderId;


   LoadFoldersRunnable(final MailAccountSetupChangeFolderFragment fragment, final long folderId)
   {
      this.fragment = fragment;
      this.folderId = folderId;
   }


   @Override
   public final void run()
   {
      // A new task object is created on every run instead of reusing the previous one.
      this.fragment.loadTask = new LoadFolderTask(this.fragment, this.folderId);
      this.fragment.loadTask.execute();
   }
}
