/*
 * Receives sync progress callbacks and posts each one to the fragment's handler as
 * AddMessageIdRunnable or SearchFinishRunnable, so the fragment's list and views are touched on
 * the handler's thread rather than the caller's.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.mail.SyncProgressListener;

final class MailboxLoadCallback implements SyncProgressListener {
    final MailMessageListFragment fragment;

    MailboxLoadCallback(MailMessageListFragment frag) {
        fragment = frag;
    }

    // Implementation of SyncProgressListener callbacks
    @Override
    public final void onSyncProgress(long accountId, long messageId) {
        fragment.handler.post(new AddMessageIdRunnable(this, accountId, messageId));
    }

    // Implementation of SyncProgressListener callbacks
    @Override
    public final void onStatusChanged(final int count) {
        fragment.handler.post(new SearchFinishRunnable(this, count));
    }
}
