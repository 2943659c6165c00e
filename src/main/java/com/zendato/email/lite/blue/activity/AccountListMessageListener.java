/*
 * Reacts to controller messages for the folder and account list by patching account names in
 * place, reloading folder counts or reapplying the theme. It only reads and writes state owned by
 * the fragment (items, editing, prefs, dragAdapter), so the fragment must set these up before
 * messages arrive. The list is not redrawn while the fragment is in edit mode.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.EmailContent;

import java.util.List;

// ------------------------------------------------------------------
// イベントリスナー
// ------------------------------------------------------------------
final class AccountListMessageListener
    implements MessageListener {

    /**
     * Fragment whose lists, adapter and settings each message acts on.
     */
    final MailFolderAccountListFragment fragment;

    @Override
    public final void onMessage(Message msg) {

        switch (msg.what) {
            // Code 15 carries an Account in obj; a null obj is ignored.
            case 15:
                EmailContent.Account account = (EmailContent.Account)msg.obj;
                if (account != null) {
                    // アカウント名更新処理
                    for (FolderItemComparator item : (List<FolderItemComparator>) fragment.items) {
                        // Only item types 7 and 8 are AccountFolderItem instances, so the cast
                        // below is limited to them.
                        if (item.itemType == 8 ||
                            item.itemType == 7) {
                            AccountFolderItem afItem = (AccountFolderItem)item;
                            // The loop does not stop at the first match, so every entry for the
                            // same account id is updated, and the adapter may be notified once per
                            // match.
                            if (afItem.account.id == account.id) {
                                // A null name stays null; otherwise the item gets its own String
                                // copy.
                                afItem.account.displayName = account.displayName == null ? null :
                                    new String(account.displayName);
                            	// 編集中は更新しない
                                if(!fragment.editing) {
                                    fragment.dragAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                break;
            // These codes always start a count reload.
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
                // 件数読み込みタスクを起動
                new FolderCountLoadTask(
                        fragment,
                        fragment.taskContext
                        )
                    .execute(new Void[]{});
                break;
            // Code 4 reloads counts only when the favorite folder is enabled in settings.
            case 4:
                if (fragment.prefs.getMailboxFavorite()) {
                    // 件数読み込みタスクを起動
                    new FolderCountLoadTask(
                            fragment,
                            fragment.taskContext
                            )
                        .execute(new Void[]{});
                }
                break;
            // Code 20 restyles the root view and redraws unless editing.
            case 20:
                // テーマ更新
                fragment.applyTheme(fragment.rootView);
                // 編集中は更新しない
                if(!fragment.editing) {
                    fragment.dragAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

        return;
    }

    AccountListMessageListener(MailFolderAccountListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
