/*
 * Listens for folder-list sync progress on behalf of MailFolderListFragment and works directly on
 * the fragment's fields: the refresh spinner, the editing flag, the list view and the pending load
 * task. A progress step and the end of the sync both start a fresh folder load. State and count
 * changes are ignored.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.ProgressListener;

/**
 * Progress of the folder list update from the server: when it ends the list is loaded again and
 * the refresh spinner stops; an error only stops the spinner.
 */
final class MailboxChangeListener implements ProgressListener {
    final MailFolderListFragment fragment;

    MailboxChangeListener(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStateChanged(int state) {
    }

    @Override
    public final void onErrorReported(int errorCode, long accountId, long mailboxId, String message) {
        stopRefreshing();
    }

    @Override
    public final void onProgressUpdated(long accountId, long mailboxId) {
        reload();
    }

    @Override
    public final void onCountUpdated(long accountId, long mailboxId, int progress, int max) {
    }

    @Override
    public final void onFinished(long accountId, long mailboxId) {
        reload();
    }

    private void reload() {
        stopRefreshing();
        // No reload happens while the user is editing the list or before the list view exists, but
        // the spinner has already been stopped in both cases.
        if (!fragment.editing && fragment.messageList != null) {
            // Each reload replaces pendingTask with a new task, so the fragment holds only the
            // newest load.
            fragment.pendingTask = new LoadFolderListTask(fragment, fragment.accountId, false);
            fragment.pendingTask.execute(new Void[0]);
        }
    }

    private void stopRefreshing() {
        // swipeRefresh may not exist yet, so it is checked for null before use.
        if (fragment.swipeRefresh != null && fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
    }
}
