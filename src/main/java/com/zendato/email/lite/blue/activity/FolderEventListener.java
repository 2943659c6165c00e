/*
 * Reloads the message list and then loads body text once a folder operation reports onDone. The
 * start and failure events are ignored.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.StatusListener;

final class FolderEventListener implements StatusListener {
  final  MailMessageQueryListFragment fragment;

  FolderEventListener(MailMessageQueryListFragment fragment){
    this.fragment = fragment;
  }


  @Override
  public void onDone(long accountId) {
    // The accountId argument is not checked, so onDone for any account triggers both tasks for
    // this fragment's account and mailbox.
    new ReloadMessageTask(fragment, fragment.taskContext).executeSerially(new Void[]{});
    new LoadBodyTextTask(fragment, fragment.taskContext, fragment.accountId, fragment.mailboxId).execute(new Void[]{});
  }

  @Override
  public void onFailed(long accountId, String message) {
  }

  @Override
  public void onStarted(long pid) {
  }
}
