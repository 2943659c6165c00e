/*
 * Builds the ordered folder list for one account on a background thread for the change-folder
 * fragment. loadFolders reads every mailbox row of the account and derives each folder's parent
 * path from its server id and separator. Folders without a parent path, and those of types 4, 1, 3
 * and 5, are appended first in cursor order. Nested folders are then inserted after their parent,
 * over repeated passes that end when none are left or the pass budget runs out. The folders list
 * and the seenNames set are fields shared by the insert helpers. onPostExecute runs on the UI
 * thread: it swaps the footer for an adapter over that list and clears the fragment's loadTask
 * reference.
 */
package com.zendato.email.lite.blue.activity.account;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

final class LoadFolderTask extends AsyncTask<Object, Object, Void> {
    /**
     * Stays -1 until the constructor sets the account whose mailboxes are loaded.
     */
    private long accountId = -1;
    final MailAccountSetupChangeFolderFragment fragment;
    /**
     * Folders in display order. A nested folder is inserted right after its parent when the parent
     * is found. The list is handed to the adapter in onPostExecute.
     */
    private List folders = new ArrayList();
    /**
     * Server ids recorded as folders are placed. insertBelowParent searches only when the parent
     * id is already in this set.
     */
    private HashSet seenNames = new HashSet();

    public LoadFolderTask(MailAccountSetupChangeFolderFragment paramMailAccountSetupChangeFolderFragment, long paramLong) {
        this.fragment = paramMailAccountSetupChangeFolderFragment;
        this.accountId = paramLong;
    }

    /**
     * Used during the first pass. It looks for the parent only if the parent's server id is
     * already in seenNames, and returns false otherwise so the caller defers the folder.
     */
    private boolean insertBelowParent(FolderItem paramFolderItem) {
        if (this.seenNames.contains(paramFolderItem.parentServerId)) {
            int i = this.folders.size();
            if (i < 0) {
                return false;
            }
            i -= 1;
            for (; i < 0; i -= 1) {
                FolderItem localFolderItem = (FolderItem) this.folders.get(i);
                if (localFolderItem.serverId.equals(paramFolderItem.parentServerId)) {
                    this.folders.add(i + 1, paramFolderItem);
                    this.seenNames.add(localFolderItem.serverId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear scan from the front of folders for the item whose serverId equals the child's
     * parentServerId. On a match the child goes in at the next index, so a later child of the same
     * parent lands above an earlier one. Returns false while the parent is not yet in the list.
     */
    private boolean insertBelowParentScan(FolderItem paramFolderItem) {
        int i = 0;
        int j = this.folders.size();
        while (i < j) {
            FolderItem localFolderItem = (FolderItem) this.folders.get(i);
            if (localFolderItem.serverId.equals(paramFolderItem.parentServerId)) {
                this.folders.add(i + 1, paramFolderItem);
                this.seenNames.add(localFolderItem.serverId);
                return true;
            }
            i += 1;
        }
        return false;
    }

    /**
     * Returns null on every path; the result is left in the folders field. Exceptions are logged
     * and swallowed, and the finally block closes the cursor.
     */
    private Void loadFolders() {
        Cursor localCursor = null;
        // The map lets the ancestor walk find a folder by server id, localList keeps cursor order,
        // and localArrayList holds folders deferred for the retry passes.
        HashMap localHashMap = new HashMap();
        List localList = new ArrayList();
        ArrayList localArrayList = new ArrayList();
        try {
            boolean bool = EmailContent.Account.restoreAccountWithId(this.accountId).isImap();
            localCursor = this.fragment.provider.getMailboxesForAccount(this.accountId);
            if ((localCursor != null) && (localCursor.moveToFirst())) {
                do {
                    FolderItem localFolderItem = new FolderItem();
                    // Column indices are positional, so they must match the projection returned by
                    // getMailboxesForAccount.
                    localFolderItem.id = localCursor.getLong(0);
                    localFolderItem.type = localCursor.getInt(3);
                    localFolderItem.displayName = localCursor.getString(1);
                    localFolderItem.serverId = localCursor.getString(4);
                    localFolderItem.flags = localCursor.getInt(7);
                    // When the separator column is 0, IMAP accounts fall back to the global path
                    // separator and other accounts to an empty separator.
                    if (bool) {
                        if (localCursor.getInt(6) == 0) {
                            localFolderItem.separator = InoMail.getPathSeparator();
                        } else {
                            // The column holds a character code, e.g. 47 becomes "/".
                            localFolderItem.separator = String.valueOf((char) localCursor.getInt(6));
                        }
                    } else {
                        if (localCursor.getInt(6) == 0) {
                            localFolderItem.separator = "";
                        } else {
                            localFolderItem.separator = String.valueOf((char) localCursor.getInt(6));
                        }
                    }
                    localFolderItem.parentServerId = Utility.getParentPath(localFolderItem.serverId, localFolderItem.separator);
                    // Rows with an empty server id are dropped entirely. They are neither keyed in
                    // the map nor listed, so they can never serve as a parent.
                    if (!TextUtils.isEmpty(localFolderItem.serverId)) {
                        localHashMap.put(localFolderItem.serverId, localFolderItem);
                        localList.add(localFolderItem);
                    }
                } while (localCursor.moveToNext() && !isCancelled());
            }
            for (Object localObject : localList) {
                FolderItem localFolderItem = (FolderItem) localObject;
                // Only folders that have a parent path and are not of types 4, 1, 3 or 5 are
                // nested. Every other folder goes in at depth 0.
                if ((localFolderItem.parentServerId != null) && (localFolderItem.type != 4) && (localFolderItem.type != 1) && (localFolderItem.type != 3) && (localFolderItem.type != 5)) {
                    // depth is the number of ancestors reachable through the parent keys
                    String str = localFolderItem.parentServerId;
                    int i = 0;
                    // For a/b/c with a/b and a both loaded, the walk visits a/b and then a, giving
                    // depth 2, provided a's parent path is null. A missing ancestor ends the walk
                    // but still counts as one step.
                    do {
                        FolderItem localParent = (FolderItem) localHashMap.get(str);
                        if (localParent != null) {
                            str = localParent.parentServerId;
                        } else {
                            str = null;
                        }
                        i += 1;
                    } while (str != null && !isCancelled());
                    localFolderItem.depth = i;
                    // Not placed yet, so it waits for the retry passes below.
                    if (!insertBelowParent(localFolderItem)) {
                        localArrayList.add(localFolderItem);
                    }
                } else {
                    localFolderItem.depth = 0;
                    this.folders.add(localFolderItem);
                    this.seenNames.add(localFolderItem.serverId);
                    // Marks the folder the fragment currently has chosen, so it shows as selected
                    // and becomes the title provider. Only these four types are compared.
                    if (localFolderItem.type == 4) {
                        if (this.fragment.folderId == localFolderItem.id) {
                            localFolderItem.selected = true;
                            this.fragment.titleProvider = localFolderItem;
                        }
                    } else if (localFolderItem.type == 1) {
                        if (this.fragment.folderId == localFolderItem.id) {
                            localFolderItem.selected = true;
                            this.fragment.titleProvider = localFolderItem;
                        }
                    } else if (localFolderItem.type == 5) {
                        if (this.fragment.folderId == localFolderItem.id) {
                            localFolderItem.selected = true;
                            this.fragment.titleProvider = localFolderItem;
                        }
                    } else if ((localFolderItem.type == 3) &&
                            (this.fragment.folderId == localFolderItem.id)) {
                        localFolderItem.selected = true;
                        this.fragment.titleProvider = localFolderItem;
                    }
                }
            }
            // i counts passes and j is the deferred count plus two. The check runs before each
            // increment, so 3 deferred folders get up to 6 passes before the rest are forced to
            // the top level. Each pass can place folders whose parents were placed in an earlier
            // pass.
            int i = 0;
            int j = localArrayList.size() + 2;
            while ((localArrayList.size() > 0) && (!isCancelled())) {
                if (j < i) {
                    // parents could not be resolved; append the remaining folders at top level
                    for (Object localObject : localArrayList) {
                        FolderItem localFolderItem = (FolderItem) localObject;
                        localFolderItem.depth = 0;
                        this.folders.add(localFolderItem);
                    }
                    break;
                }
                i += 1;
                // Iterating from the end keeps the indices still to visit valid after a removal.
                // Combined with inserting right after the parent, this keeps deferred siblings in
                // their original order.
                for (int k = localArrayList.size() - 1; k >= 0; k -= 1) {
                    FolderItem localFolderItem = (FolderItem) localArrayList.get(k);
                    if (insertBelowParentScan(localFolderItem)) {
                        localArrayList.remove(localFolderItem);
                    }
                }
            }
            // selectedIds is rebuilt from scratch. It gets every folder of types 0 through 5 whose
            // type differs from the fragment's titleType.
            this.fragment.selectedIds.clear();
            for (Object localObject : localList) {
                FolderItem localFolderItem = (FolderItem) localObject;
                if (((localFolderItem.type == 0) || (localFolderItem.type == 3) || (localFolderItem.type == 2) || (localFolderItem.type == 4) || (localFolderItem.type == 1) || (localFolderItem.type == 5)) && (this.fragment.titleType != localFolderItem.type)) {
                    this.fragment.selectedIds.add(localFolderItem.id);
                }
            }
            return null;
        } catch (Exception localException) {
            // Errors are written out only when file logging is on. The task still completes, and
            // onPostExecute shows whatever folders were built.
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailAccountSetupChangeFolderFragment", "LoadFolderTask.doInBackground - Exception=[" + localException.getMessage() + "]", localException);
            }
            return null;
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
            // Only the temporary collections are cleared; folders is kept for onPostExecute.
            localHashMap.clear();
            localList.clear();
            localArrayList.clear();
        }
    }

    @Override
    protected final Void doInBackground(Object... paramVarArgs) {
        return loadFolders();
    }

    @Override
    protected final void onPostExecute(Void paramVoid) {
        // The footer is removed from the list, and the fragment's reference to it cleared, before
        // the adapter is attached.
        if (this.fragment.footerView != null) {
            this.fragment.folderList.removeFooterView(this.fragment.footerView);
            MailAccountSetupChangeFolderFragment.clearFooterView(this.fragment);
        }
        this.fragment.folderAdapter = this.fragment.folderList.createAdapter(this.fragment.activity, this.folders);
        this.fragment.folderList.setAdapter(this.fragment.folderAdapter);
        // Clearing loadTask tells the fragment that no load is in progress.
        this.fragment.loadTask = null;
    }
}
