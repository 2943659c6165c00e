/*
 * Scrolls the folder list back to its first row. It is posted by ChangeFolderClickListener.
 */
package com.zendato.email.lite.blue.activity.account;

final class ScrollToTopTask implements Runnable
{

   final ChangeFolderClickListener listener;


   ScrollToTopTask(final ChangeFolderClickListener listener)
   {
      this.listener = listener;
   }


   @Override
   public final void run()
   {
      this.listener.fragment.folderList.setSelection(0);
   }

}
