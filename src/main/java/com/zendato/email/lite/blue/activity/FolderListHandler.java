/*
 * Holds the parent chosen for the next folder and turns a name into the full server path before
 * asking the controller to create it.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.zendato.email.lite.blue.provider.Mailbox;

/**
 * Folder list actions that go to the controller: creating a folder on the server.
 */
final class FolderListHandler extends Handler {
    final MailFolderListFragment fragment;

    /**
     * Folder under which the next folder is created, -1 for the top level. Set by the create menu.
     */
    long parentFolderId = -1L;

    FolderListHandler(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Creates the folder on the server; a sub-folder's name is prefixed with its parent's path.
     * The folder list is refreshed by the controller when the server has created it.
     */
    final void createFolder(String name) {
        String folderName = name;
        if (parentFolderId != -1L) {
            final Mailbox parent = Mailbox.restoreMailboxWithId(parentFolderId);
            // Without a loaded parent, a parent path or a nonzero separator, the name is sent as
            // it is.
            if (parent != null && !TextUtils.isEmpty(parent.serverId) && fragment.separator != 0) {
                folderName = parent.serverId + fragment.separator + name;
            }
            // Reset after every use, even when the parent could not be loaded, so the next create
            // defaults to the top level.
            parentFolderId = -1L;
        }
        fragment.swipeRefresh.setRefreshing(true);
        fragment.folderController.createFolder(fragment.accountId, folderName);
    }
}
