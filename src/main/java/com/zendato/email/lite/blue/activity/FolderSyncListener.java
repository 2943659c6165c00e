package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.MessageStatusListener;

/**
 * Stops the folder list's refresh spinner when a controller job of the list is done.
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
    }

    @Override
    public final void onStatusDone(long targetId) {
        if (fragment.swipeRefresh != null && fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
    }
}
