/*
 * Reloads folder counts when a loader reports back. On success it reloads only while the outbox
 * header view is visible; on error it always reloads.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.controller.ResultListener;

// ------------------------------------------------------------------
// ローダーイベントリスナー
// ------------------------------------------------------------------
final class LoadListener
    implements ResultListener {
    @Override
    public final void onResult(long accountId, long uiLooperMsgWhat) {
        // While the outbox header view is not visible, a successful result starts no reload.
        if(fragment.outboxHeaderView.getVisibility() == View.VISIBLE) {
            // 件数読み込みタスクを起動
            new FolderCountLoadTask(
                fragment,
                fragment.taskContext
                )
            .execute(new Void[]{});
         }
        return;
    }

    /**
     * Failed loads still reload counts, and the error text is not used.
     */
    @Override
    public final void onResultError(
            long accountId, long unused, final String error) {
        // 件数読み込みタスクを起動
        new FolderCountLoadTask(
            fragment,
            fragment.taskContext
            )
        .execute(new Void[]{});
        return;
    }

    LoadListener(MailFolderAccountListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final MailFolderAccountListFragment fragment;
}
