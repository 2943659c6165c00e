/*
 * Scrolls the folder list to its last row.
 */
package com.zendato.email.lite.blue.activity.account;

final class ScrollToBottomTask implements Runnable {

   final ChangeFolderClickListener listener;

   ScrollToBottomTask(ChangeFolderClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      int lastPos = (listener.fragment.folderList.getAdapter().getCount() - 1);
      // A list with zero or one rows gives lastPos of -1 or 0, and nothing is scrolled.
      if (lastPos > 0) {
         listener.fragment.folderList.setSelection(lastPos);
      }
   }
}
