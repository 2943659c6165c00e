package com.zendato.email.lite.blue.activity;

/**
 * Moves the list to its last row.
 */
final class ScrollToBottomRunnable
  implements Runnable
{
  final FolderListTitleClickListener listener;

  ScrollToBottomRunnable(FolderListTitleClickListener paramFolderListTitleClickListener)
  {
    this.listener = paramFolderListTitleClickListener;
  }
  
  @Override
  public final void run()
  {
    int i = this.listener.fragment.messageList.getAdapter().getCount() - 1;
    // With one row or none there is nothing to scroll to.
    if (i > 0) {
      this.listener.fragment.messageList.setSelection(i);
    }
  }
}
