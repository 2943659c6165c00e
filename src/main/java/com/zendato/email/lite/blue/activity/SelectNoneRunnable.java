/*
 * Tells the callback that nothing is selected, passing -1 as the message id and a one-element id
 * array holding -1.
 */
package com.zendato.email.lite.blue.activity;

final class SelectNoneRunnable implements Runnable {
  private final MailMessageQueryListFragment fragment;

  SelectNoneRunnable(MailMessageQueryListFragment f) {
    fragment = f;
  }
  @Override
  public void run() {
    if (fragment.callback != null) {
      long[] unselected = {-1};
      fragment.callback.onMessageSelected(fragment, -1, unselected);
    }
  }
}
