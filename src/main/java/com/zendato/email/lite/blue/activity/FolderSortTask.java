/*
 * Applies a new folder and account order after editing, then saves it and rebuilds the list
 * adapter. In the background it first turns the displayed order into an id list (folderIds), then
 * copies each position into sortKey on the full item list and adds or removes special folders
 * according to settings. After that it sorts the list, marks its first and last rows and saves
 * folderIds as the account order. On the UI thread it ends edit mode, attaches a new drag adapter
 * over the sorted items, and reloads counts only if a special folder was added.
 */
package com.zendato.email.lite.blue.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.drag.DragItemListAdapter;

import java.util.Collections;

    // ------------------------------------------------------------------
    // フォルダ並べ替え処理
    // ------------------------------------------------------------------
    final class FolderSortTask
        extends AsyncTask<Object, Void, Object> {

        /**
         * Fragment whose items, displayItems, folderIds and prefs this task rewrites.
         */
        final MailFolderAccountListFragment fragment;

        FolderSortTask(MailFolderAccountListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // Rebuilds folderIds in on-screen order; types 2 to 6 map to fixed negative ids, type
            // 7 to the account id, and other types add nothing. Example: displayItems [type 2,
            // type 3, type 7 with id 12] gives folderIds [-2, -3, 12] and sortKeys 0, 1, 2.
            fragment.folderIds.clear();
            for (int i = 0; i < fragment.displayItems.size(); i++) {
                FolderItemComparator currentItem = (FolderItemComparator) fragment.displayItems.get(i);
                currentItem.sortKey = i;
                switch (currentItem.itemType) {
                    case 2:
                        fragment.folderIds.add(-2L);
                        break;
                    case 3:
                        fragment.folderIds.add(-3L);
                        break;
                    case 4:
                        fragment.folderIds.add(-4L);
                        break;
                    case 5:
                        fragment.folderIds.add(-7L);
                        break;
                    case 6:
                        fragment.folderIds.add(-5L);
                        break;
                    case 7:
                        EmailContent.Account account =
                            ((AccountFolderItem)currentItem).account;
                        fragment.folderIds.add(account.id);
                        break;
                    default:
                        break;
                }
            }
            // 全項目の表示位置を中間に戻し、アカウントの表示順序を再設定
            int specialSeparatorEndIndex = 0;
            for (int i = 0; i < fragment.items.size(); i++) {
                FolderItemComparator currentItem = (FolderItemComparator) fragment.items.get(i);
                if (currentItem.itemType == 2) {
                    specialSeparatorEndIndex = i + 1;
                }
                else if (currentItem.itemType == 8) {
                    AccountFolderItem accountFolderItem = (AccountFolderItem)currentItem;
                    // Example: with folderIds [-2, -3, 12], account 12 gets sortKey 2; an account
                    // not in the list gets size minus 1, also 2, so it sorts beside the last
                    // entry.
                    int pos = fragment.folderIds.indexOf(accountFolderItem.account.id);
                    if (pos != -1) {
                        accountFolderItem.sortKey = pos;
                    }
                    else {
                        accountFolderItem.sortKey = fragment.folderIds.size() - 1;
                    }
                }
                // Every item is reset to the middle position (2); only the edge rows are later set
                // to 1 or 3.
                currentItem.position = 2;
            }

            // 特殊フォルダを表示/非表示制御
            // 各項目の表示順を再設定
            boolean changed = false;
            // Each enabled special folder is placed at its index in folderIds, which may be -1,
            // and any add that reports a change sets changed; disabled ones are removed.
            if (fragment.prefs.getMailboxUnread()) {
                int pos = fragment.folderIds.indexOf(-3L);
                changed |= MailFolderAccountListFragment.addSpecialFolder(fragment, pos, specialSeparatorEndIndex, 3);
            }
            else {
                MailFolderAccountListFragment.removeSpecialFolder(fragment, 3);
            }
            if (fragment.prefs.getMailboxFavorite()) {
                int pos = fragment.folderIds.indexOf(-4L);
                changed |= MailFolderAccountListFragment.addSpecialFolder(fragment, pos, specialSeparatorEndIndex, 4);
            }
            else {
                MailFolderAccountListFragment.removeSpecialFolder(fragment, 4);
            }
            if (fragment.prefs.getMailboxSentAll()) {
                int pos = fragment.folderIds.indexOf(-7L);
                changed |= MailFolderAccountListFragment.addSpecialFolder(fragment, pos, specialSeparatorEndIndex, 5);
            }
            else {
                MailFolderAccountListFragment.removeSpecialFolder(fragment, 5);
            }
            if (fragment.prefs.getMailboxDraftAll()) {
                int pos = fragment.folderIds.indexOf(-5L);
                changed |= MailFolderAccountListFragment.addSpecialFolder(fragment, pos, specialSeparatorEndIndex, 6);
            }
            else {
                MailFolderAccountListFragment.removeSpecialFolder(fragment, 6);
            }

            // 表示順に並べ替える
            Collections.sort(fragment.items, new FolderItemComparator('\0'));

            // 特殊フォルダの先頭/末尾の表示位置を再設定
            int specialIndex = fragment.findMailboxSeparatorEnd();
            FolderItemComparator specialFirstItem =
                (FolderItemComparator) fragment.items.get(specialIndex != -1 ? specialIndex : 2);
            if (specialFirstItem != null) {
                specialFirstItem.position = 1;
            }
            int accountIndex = fragment.findAccountSeparatorStart();
            FolderItemComparator specialLastItem =
                (FolderItemComparator) fragment.items.get(accountIndex != -1 ? accountIndex : fragment.folderIds.size() - 1);
            if (specialLastItem != null) {
                specialLastItem.position = 3;
            }

            // アカウントの先頭/末尾の表示位置を再設定
            FolderItemComparator firstItem =
                (FolderItemComparator) fragment.items.get(fragment.findAccountSeparatorEnd());
            // Edge markers go only on account rows (type 8); other row types keep position 2.
            if (firstItem != null &&
                firstItem.itemType == 8) {
                firstItem.position = 1;
            }
            FolderItemComparator lastItem =
                (FolderItemComparator) fragment.items.get(fragment.lastIndex());
            if (lastItem != null &&
                lastItem.itemType == 8) {
                lastItem.position = 3;
            }

            // 並び順を保存
            SharedPreferences.Editor editor = fragment.prefs.getEditor();
            // The same folderIds list that fixed the order on screen is saved as the stored
            // account order.
            fragment.prefs.setOrderAccounts(editor, fragment.folderIds);
            AppSettings.commitOrApply(editor);

            // Autoboxed to Boolean and unboxed again in onPostExecute.
            return changed;
        }

        @Override
        protected final void onPostExecute(Object result_) {
            boolean countLoadEnabled = (boolean)(Boolean)result_;

            // 編集状態をリセット
            MailFolderAccountListFragment.clearEditing(fragment);
            // Puts the title button back to its edit label now that editing has ended.
            fragment.rightButton.setText(R.string.edit_action);

            Resources res = fragment.getResources();
            int paddingLeft = (int) res.getDimension(R.dimen.layout_padding_left);
            int paddingRight = (int) res.getDimension(R.dimen.layout_padding_right);
            // リストビューのアダプタを無効化
            fragment.listView.setAdapter(null);
            if(fragment.listView.getHeaderViewsCount() == 0) {
                fragment.listView.addHeaderView(fragment.outboxHeader);
            }
            if(fragment.listView.getFooterViewsCount() == 0) {
                fragment.listView.addFooterView(fragment.emptyFooter);
            }
            fragment.listView.setDividerHeight(0);
            fragment.listView.setPadding(paddingLeft, 0, paddingRight, 0);
            fragment.listView.setBackgroundColor(Color.parseColor("#EAEAEA"));
            // Dragging stays off until edit mode is entered again.
            fragment.listView.setDragEnabled(false);

            // ドラッグ＆ドロップアダプタを設定
            fragment.dragAdapter = new DragItemListAdapter(
                    fragment.hostActivity,
                    fragment.items);
            fragment.dragAdapter.setItemViewFactory(fragment.itemViewFactory);
            fragment.dragAdapter.setDropListener(fragment.dragListener);

            fragment.listView.setAdapter(fragment.dragAdapter);
            // Counts reload only when at least one special folder was added.
            if (countLoadEnabled) {

                // 件数読み込み用タスクを起動
                new FolderCountLoadTask(
                        fragment,
                        fragment.taskContext
                        )
                    .execute(new Void[]{});
            }
        }
    }
