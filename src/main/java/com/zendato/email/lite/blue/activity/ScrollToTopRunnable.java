package com.zendato.email.lite.blue.activity;

/**
 * Moves the list to its first row.
 */
final class ScrollToTopRunnable
  implements Runnable
{
  final FolderListTitleClickListener listener;

  ScrollToTopRunnable(FolderListTitleClickListener paramFolderListTitleClickListener)
  {
    this.listener = paramFolderListTitleClickListener;
  }
  
  @Override
  public final void run()
  {
    this.listener.fragment.messageList.setSelection(0);
  }
}
