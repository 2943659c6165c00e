/*
 * Starts a LoadMessagesTask for the fragment when run, but only while a callback is attached to
 * receive results.
 */
package com.zendato.email.lite.blue.activity;

final class RefreshListRunnable implements Runnable {
  private final MailMessageQueryListFragment fragment;

  RefreshListRunnable(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.callback != null) {
      new LoadMessagesTask(this.fragment, fragment.taskContext).execute(new Void[] {});
    }
  }
}
