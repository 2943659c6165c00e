/*
 * Listens to mail send and receive progress and keeps the pull-to-refresh spinner and folder
 * counts in step with it. Only progress updates and errors have an effect; state changes, count
 * updates and finish events are ignored.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.ProgressListener;

// ------------------------------------------------------------------
// メール送受信プログレスイベントリスナー
// ------------------------------------------------------------------
final class AccountListProgressListener
    implements ProgressListener {
    @Override
    public final void onStateChanged(int state) {
        return;
    }

    @Override
    public final void onProgressUpdated(long inboxId_, long outboxId_) {
        // The spinner keeps running while the controller's next queued command type is 1, and
        // stops for any other type.
        if (fragment.swipeRefresh.isRefreshing()) {
            int state = fragment.controller.getNextCommandType();
            if (state != 1) {
                fragment.swipeRefresh.setRefreshing(false);
            }
        }

        // 件数読み込みタスクを起動
        new FolderCountLoadTask(fragment, fragment.taskContext)
            .execute(new Void[]{});

        return;
    }

    @Override
    public final void onCountUpdated(
            long inboxId_, long outboxId_, int progress_, int max_) {
        return;
    }

    @Override
    public final void onFinished(long inboxId_, long outboxId_) {
        return;
    }

    @Override
    public final void onErrorReported(
            int errorCode, long inboxId_, long outboxId_, String errorList_) {
        // Any reported error stops a running spinner.
        if (fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        return;
    }

    AccountListProgressListener(MailFolderAccountListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final MailFolderAccountListFragment fragment;
}
