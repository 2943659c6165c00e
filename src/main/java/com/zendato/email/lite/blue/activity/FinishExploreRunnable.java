/*
 * Keeps the explore screen until run, so posting it defers finishExplore until the receiving queue
 * reaches it.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Runs finishExplore on the explore screen, for posting to a view or handler.
 */
final class FinishExploreRunnable
  implements Runnable
{
  final MailFileAttachExplore explore;

  FinishExploreRunnable(MailFileAttachExplore mailfileattachexplore)
  {
    explore = mailfileattachexplore;
  }

  @Override
  public final void run()
  {
    explore.finishExplore();
  }
}
