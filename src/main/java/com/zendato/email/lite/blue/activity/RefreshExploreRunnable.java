package com.zendato.email.lite.blue.activity;

/**
 * Runs refreshExplore on the explore screen, for posting to a view or handler.
 */
final class RefreshExploreRunnable
  implements Runnable
{
  final MailFileAttachExplore explore;

  RefreshExploreRunnable(MailFileAttachExplore mailfileattachexplore)
  {
    explore = mailfileattachexplore;
  }

  @Override
  public final void run()
  {
    explore.finishExplore();
  }
}
