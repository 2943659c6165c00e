/*
 * Sends the fragment's current selectedMessageId and message ids to the callback when run. The
 * values are read at run time, not when the runnable is created.
 */
package com.zendato.email.lite.blue.activity;

final class NotifySelectionRefreshRunnable implements Runnable {
  private final MailMessageQueryListFragment fragment;

  NotifySelectionRefreshRunnable(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.callback != null) {
      fragment.callback.onMessageSelected(fragment, fragment.selectedMessageId, fragment.getMessageIds());
    }
  }
}
