/*
 * Reloads the message list and its body text when sync progress arrives. The other sync events are
 * ignored. Updates are dropped when the fragment is not attached. They are also dropped when the
 * fragment has a specific account, not -1, that differs from the reported id. With accountId 5,
 * progress for 5 reloads and progress for 7 is ignored.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.ProgressListener;

final class SyncEventListener implements ProgressListener {
  private final MailMessageQueryListFragment fragment;

  SyncEventListener(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCountUpdated(long accountId, long folderId, int done, int pending) {
  }

  @Override
  public void onErrorReported(int stringId, long accountId, long folderId, String message) {
  }

  @Override
  public void onFinished(long accountId, long folderId) {
  }

  @Override
  public void onProgressUpdated(long taskId, long progress) {
    // isAdded is checked first so no task starts for a detached fragment.
    if (!fragment.isAdded() || (fragment.accountId != -1 && fragment.accountId != taskId)) {
      return;
    }
    new ReloadMessageTask(fragment, fragment.taskContext).executeSerially(new Void[]{});
    new LoadBodyTextTask(fragment, fragment.taskContext, fragment.accountId, fragment.mailboxId).execute(new Void[]{});
  }

  @Override
  public void onStateChanged(int state) {
  }
}
