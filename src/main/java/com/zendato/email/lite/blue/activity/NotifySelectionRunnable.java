/*
 * Sends the fragment's selectedMessageId and its message id list to the callback, reading both
 * when run rather than when posted.
 */
package com.zendato.email.lite.blue.activity;

final class NotifySelectionRunnable implements Runnable {
  private final MailMessageQueryListFragment fragment;

  NotifySelectionRunnable(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.callback != null) {
      fragment.callback.onMessageSelected(fragment, fragment.selectedMessageId, fragment.getMessageIds());
    }
  }
}
