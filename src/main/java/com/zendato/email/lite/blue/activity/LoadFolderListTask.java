/*
 * Reads one account's mailbox rows through emailProvider, groups them by parent server id, and
 * flattens the groups depth-first so that each folder is followed by its whole subtree.
 * onPostExecute installs the list as the fragment's adapter, ends the loading state and clears
 * pendingTask. While reading, the task also sets fragment.separator from the first row that has a
 * separator.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the folders of one account for the folder list: every folder follows its parent, depth
 * counts the ancestors. On the first load of an account that has no folder yet, the folder list
 * is asked from the server.
 */
final class LoadFolderListTask extends AsyncTask<Void, Void, List> {
    final MailFolderListFragment fragment;
    private final long accountId;
    /**
     * When true, an empty result starts a server request for the folder list.
     */
    private final boolean firstLoad;

    LoadFolderListTask(MailFolderListFragment fragment, long accountId, boolean firstLoad) {
        this.fragment = fragment;
        this.accountId = accountId;
        this.firstLoad = firstLoad;
    }

    @Override
    protected final List doInBackground(Void... params) {
        // This is the returned list; after an exception it may be empty or partly filled.
        List folders = new ArrayList();
        List all = new ArrayList();
        // Children per parent server id, in the order the cursor gives them.
        HashMap children = new HashMap();
        // Used only to test whether a folder's parent is listed; a duplicate serverId keeps the
        // later row.
        HashMap byServerId = new HashMap();
        Cursor cursor = null;
        try {
            cursor = fragment.emailProvider.getMailboxesForAccount(accountId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FolderItem item = new FolderItem();
                    item.id = cursor.getLong(0);
                    item.unreadCount = cursor.getInt(2);
                    item.type = cursor.getInt(3);
                    item.displayName = fragment.cacheManager.getDisplayName(item.type, cursor.getString(1));
                    item.serverId = cursor.getString(4);
                    item.flags = cursor.getInt(7);
                    // Column 6 holds the separator as a character code, and 0 means no separator
                    // is stored.
                    item.separator = (cursor.getInt(6) == 0 ? "" : String.valueOf((char) cursor.getInt(6)));
                    // Only the first non-zero separator is kept on the fragment, and later rows
                    // never overwrite it.
                    if (fragment.separator == 0 && cursor.getInt(6) != 0) {
                        fragment.separator = (char) cursor.getInt(6);
                    }
                    // The parent path is taken before the empty-serverId replacement below, so a
                    // synthetic key never has a parent derived from it.
                    item.parentServerId = Utility.getParentPath(item.serverId, item.separator);
                    if (TextUtils.isEmpty(item.serverId)) {
                        // Without this, every folder with an empty serverId would share one key in
                        // byServerId and in the children map.
                        item.serverId = "Local-" + item.id;
                    }
                    all.add(item);
                    byServerId.put(item.serverId, item);
                } while (cursor.moveToNext() && !isCancelled());
            }
            for (int i = 0; i < all.size(); i++) {
                FolderItem item = (FolderItem) all.get(i);
                // A folder whose parent is not listed stays at the top level.
                String parent = (item.parentServerId != null && byServerId.containsKey(item.parentServerId))
                        ? item.parentServerId : "";
                List list = (List) children.get(parent);
                if (list == null) {
                    list = new ArrayList();
                    children.put(parent, list);
                }
                list.add(item);
            }
            // Flattening starts from the top-level group "" at depth 0.
            addChildren(folders, children, "", 0);
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailFolderListFragment", "LoadFolderListTask.doInBackground - Exception=[" + e.getMessage() + "]", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folders;
    }

    private void addChildren(List folders, HashMap children, String parent, int depth) {
        // Each group is removed once it has been emitted, so it appears at most once; if two
        // folders share a serverId, the children follow the first one reached.
        List list = (List) children.remove(parent);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            FolderItem item = (FolderItem) list.get(i);
            // Example: "" holds [Inbox, a] and "a" holds [a/b], giving Inbox at depth 0, a at
            // depth 0 and a/b at depth 1.
            item.depth = depth;
            folders.add(item);
            addChildren(folders, children, item.serverId, depth + 1);
        }
    }

    @Override
    protected final void onPostExecute(List folders) {
        // A null messageList means the fragment's list view is gone, so nothing is bound.
        if (isCancelled() || fragment.messageList == null) {
            return;
        }
        fragment.adapter = fragment.messageList.createAdapter(fragment.hostActivity, folders);
        fragment.messageList.setAdapter(fragment.adapter);
        fragment.footerView.setVisibility(View.GONE);
        fragment.loading = false;
        fragment.rightButton.setEnabled(true);
        // Clearing pendingTask marks that no folder load is in progress any more.
        fragment.pendingTask = null;

        if (firstLoad && folders.isEmpty()) {
            // The spinner started here is the one that FolderSyncListener.onStatusDone turns off.
            fragment.swipeRefresh.setRefreshing(true);
            fragment.folderController.updateMailboxList(fragment.account, 0L);
        }
    }
}
