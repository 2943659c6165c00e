/*
 * Reloads the message list cursor from the fragment on a background thread, then installs it in
 * the message adapter and tells the list its data changed.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;

final class ListRefreshTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {
        return this.fragment.getListCursor();
    }

    @Override
    protected final void onSuccess(Object result) {
        Cursor cursor = (Cursor) result;

        // A null cursor leaves the adapter showing its current data.
        if (cursor != null) {
            this.fragment.messageAdapter.changeCursor(cursor);
            this.fragment.messageAdapter.notifyDataSetChanged();
        }
    }

    public ListRefreshTask(final MailMessageListFragment fragment, TaskContext activity) {
        super(activity);
        this.fragment = fragment;
    }

    final MailMessageListFragment fragment;
}
