/*
 * Decides in the background whether to start an account sync, then always reloads folder counts on
 * the UI thread. No sync starts when the start-with-message-list setting is on. With manual sync
 * it starts only when there has never been an update, and otherwise it starts every time.
 */
package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.theme.AppSettings;

    // ------------------------------------------------------------------
    // 同期開始処理
    // ------------------------------------------------------------------
    final class SyncStartTask
        extends AsyncTask<Object, Void, Object> {


        /**
         * Fragment that supplies settings and the controller, and keeps the started sync task in
         * loadTask.
         */
        final MailFolderAccountListFragment fragment;

        SyncStartTask(MailFolderAccountListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // メッセージリスト設定ONの場合には同期処理をスキップ
            if (!fragment.prefs.getStartMessageList()) {
                // 手動で同期を行う設定の場合、
                // 同期済みチェック
                if (fragment.prefs.getSyncManually()) {
                    // A last update time of 0 or less counts as never synced.
                    long timestamp = fragment.controller.getLastUpdateTime();
                    if (timestamp <= 0L) {
                        // まだ同期されていない場合は
                        // 同期処理を実行する
                        fragment.loadTask =
                            new AccountTimestampTask(fragment, (byte) 0);
                        fragment.loadTask.execute(
                                new Long[] {AppSettings.lockDelayMs});
                    }
                }
                // 毎回同期する設定の場合
                else {
                    fragment.loadTask =
                        new AccountTimestampTask(fragment, (byte) 0);
                    fragment.loadTask.execute(
                            new Long[] {AppSettings.lockDelayMs});
                }
            }
            // The result is not used; onPostExecute runs either way.
            return null;
        }

        /**
         * Counts reload whether or not a sync was started.
         */
        @Override
        protected final void onPostExecute(Object result_) {
            // フォルダ件数取得タスクを起動
            new FolderCountLoadTask(
                    fragment,
                    fragment.taskContext
                    )
                .execute(new Void[]{});
        }
    }
