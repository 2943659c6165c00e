/*
 * Handles taps on the folder and account list. Outside edit mode each row type sends its mailbox
 * id or account to the fragment's listener. In edit mode, special folder rows (types 3 to 6)
 * switch their visibility setting and check mark instead, and the other rows ignore taps. The
 * toggled settings are the ones FolderSortTask reads to add or remove those folders when editing
 * ends.
 */
package com.zendato.email.lite.blue.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.AppSettings;

    // ------------------------------------------------------------------
    // リストビュー用クリックリスナー
    // ------------------------------------------------------------------
    final class ItemClickListener
        implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(
                AdapterView<?> lv, View v, int pos, long id) {
            // When the adapter has no object for the position, as for a header row added without
            // data, the row view's tag is tried; if that is also null, the tap is ignored.
            FolderItemComparator item = (FolderItemComparator)lv.getItemAtPosition(pos);
            if (item == null) {
                item = (FolderItemComparator)v.getTag();
                if (item == null) {
                    return;
                }
            }
            // The fixed ids sent here (-2, -3, -4, -7, -5) are the same ones FolderSortTask stores
            // in folderIds for types 2 to 6.
            switch (item.itemType) {
                case 2:
                    if (fragment.editing) {
                        // 編集中はなにもしない
                    }
                    else {
                        // With no listener attached, taps outside edit mode do nothing.
                        if (fragment.listener != null) {
                            fragment.listener.onMailboxSelected(fragment, -2L);
                        }
                    }
                    break;
                case 3:
                    if (fragment.editing) {
                        // The check mark may be missing from the row layout, so every visibility
                        // change is guarded against null.
                        View checkIndView =
                            ViewLookup.findView(v, R.id.check_ind);
                        SharedPreferences.Editor editor =
                            fragment.prefs.getEditor();
                        // The current setting is read and its opposite written, so each tap flips
                        // the unread folder on or off.
                        if (fragment.prefs
                            .getMailboxUnread()) {
                            if (checkIndView != null) {
                                // INVISIBLE hides the mark but keeps its space in the row.
                                checkIndView.setVisibility(View.INVISIBLE);
                            }
                            fragment.prefs
                                .setMailboxUnread(editor, false);
                        }
                        else {
                            if (checkIndView != null) {
                                checkIndView.setVisibility(View.VISIBLE);
                            }
                            fragment.prefs
                                .setMailboxUnread(editor, true);
                        }
                        // The toggle is saved immediately, but the folder is only added to or
                        // removed from the list at the next sort.
                        AppSettings.commitOrApply(editor);
                    }
                    else {
                        if (fragment.listener != null) {
                            fragment.listener.onMailboxSelected(
                                fragment, -3L);
                        }
                    }
                    break;
                case 4:
                    // Same toggle pattern as the unread row, applied to the favorite folder
                    // setting.
                    if (fragment.editing) {
                        View checkIndView =
                            ViewLookup.findView(v, R.id.check_ind);
                        SharedPreferences.Editor editor =
                            fragment.prefs.getEditor();
                        if (fragment.prefs
                            .getMailboxFavorite()) {
                            if (checkIndView != null) {
                                checkIndView.setVisibility(View.INVISIBLE);
                            }
                            fragment.prefs
                                .setMailboxFavorite(editor, false);
                        }
                        else {
                            if (checkIndView != null) {
                                checkIndView.setVisibility(View.VISIBLE);
                            }
                            fragment.prefs
                                .setMailboxFavorite(editor, true);
                        }
                        AppSettings.commitOrApply(editor);
                    }
                    else {
                        if (fragment.listener != null) {
                            fragment.listener.onMailboxSelected(
                                fragment, -4L);
                        }
                    }
                    break;
                case 5:
                    // Same toggle pattern, applied to the all-sent folder setting.
                    if (fragment.editing) {
                        View checkIndView =
                            ViewLookup.findView(v, R.id.check_ind);
                        SharedPreferences.Editor editor =
                            fragment.prefs.getEditor();
                        if (fragment.prefs
                            .getMailboxSentAll()) {
                            if (checkIndView != null) {
                                checkIndView.setVisibility(View.INVISIBLE);
                            }
                            fragment.prefs
                                .setMailboxSentAll(editor, false);
                        }
                        else {
                            if (checkIndView != null) {
                                checkIndView.setVisibility(View.VISIBLE);
                            }
                            fragment.prefs
                                .setMailboxSentAll(editor, true);
                        }
                        AppSettings.commitOrApply(editor);
                    }
                    else {
                        if (fragment.listener != null) {
                            fragment.listener.onMailboxSelected(
                                fragment, -7L);
                        }
                    }
                    break;
                case 6:
                    // Same toggle pattern, applied to the all-drafts folder setting.
                    if (fragment.editing) {
                        View checkIndView =
                            ViewLookup.findView(v, R.id.check_ind);
                        SharedPreferences.Editor editor =
                            fragment.prefs.getEditor();
                        if (fragment.prefs
                            .getMailboxDraftAll()) {
                            if (checkIndView != null) {
                                checkIndView.setVisibility(View.INVISIBLE);
                            }
                            fragment.prefs
                                .setMailboxDraftAll(editor, false);
                        }
                        else {
                            if (checkIndView != null) {
                                checkIndView.setVisibility(View.VISIBLE);
                            }
                            fragment.prefs
                                .setMailboxDraftAll(editor, true);
                        }
                        AppSettings.commitOrApply(editor);
                    }
                    else {
                        if (fragment.listener != null) {
                            fragment.listener.onMailboxSelected(
                                fragment, -5L);
                        }
                    }
                    break;
                case 7:
                    if (fragment.editing) {
                        // 編集中はなにもしない
                    }
                    else {
                        AccountFolderItem accountFolderItem = (AccountFolderItem)item;
                        String accountName = accountFolderItem.account.displayName;
                        long accountId = accountFolderItem.account.id;
                        // The account's folder id is looked up through the fragment before the
                        // name, account id and folder id are passed on.
                        long folderId =
                            MailFolderAccountListFragment.resolveMailboxId(fragment, accountId);
                        if (fragment.listener != null) {
                            fragment.listener.onAccountFolderSelected(
                                fragment, accountName, accountId, folderId);
                        }
                    }
                    break;
                case 8:
                    if (fragment.editing) {
                        // 編集中はなにもしない
                    }
                    else {
                        // Account header rows pass the whole Account object instead of ids.
                        EmailContent.Account account = ((AccountFolderItem)item).account;
                        if (fragment.listener != null) {
                            fragment.listener.onAccountSelected(fragment, account);
                        }
                    }
                    break;
                default:
                    break;
            }
        }


        ItemClickListener(MailFolderAccountListFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Fragment that holds the edit flag, settings and selection listener.
         */
        final MailFolderAccountListFragment fragment;
    }
