/*
 * Receives controller status callbacks for the folder list fragment. Flag callbacks for the
 * fragment's own account queue a reload on the fragment's handler. Done callbacks for any target
 * stop the swipe-refresh spinner, and text callbacks are ignored.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.MessageStatusListener;

/**
 * Stops the folder list's refresh spinner when a controller job of the list is done, and loads the
 * list again when a job on the account's folders is done.
 */
final class FolderSyncListener implements MessageStatusListener {
    final MailFolderListFragment fragment;

    FolderSyncListener(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatusText(int status, long targetId, String text) {
    }

    @Override
    public final void onStatusFlag(int status, long targetId, boolean value) {
        // A job of the account is done (folders listed from the server, a folder created or
        // deleted, mail checked): the list is loaded again.
        if (targetId == fragment.accountId) {
            // Posting to the handler moves the reload out of the callback and onto the handler's
            // thread.
            fragment.handler.post(new FolderLoadRunnable(fragment));
        }
    }

    @Override
    public final void onStatusDone(long targetId) {
        // targetId is not checked, so the end of any job stops the spinner; the null check covers
        // a fragment whose refresh view is not set.
        if (fragment.swipeRefresh != null && fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
    }
}
