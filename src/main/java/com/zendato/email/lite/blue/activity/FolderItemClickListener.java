/*
 * Handles taps on folder rows through the fragment's shared edit state: selection in edit mode,
 * opening otherwise.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.view.FolderListItem;

/**
 * Folder row tap: in edit mode it selects (or unselects) the folder that delete and "create
 * sub-folder" act on; otherwise it opens the folder.
 */
final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final MailFolderListFragment fragment;

    FolderItemClickListener(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        final Object object = parent.getItemAtPosition(position);
        // Items that are not FolderItem objects are ignored.
        if (!(object instanceof FolderItem)) {
            return;
        }
        final FolderItem item = (FolderItem) object;
        if (fragment.editing) {
            // System folders can be neither deleted nor given sub-folders.
            if (FolderListItem.isSystemFolder(item.type)) {
                return;
            }
            // A second tap clears the selection: with 5 selected, tapping 5 gives -1 and tapping 7
            // gives 7, so only one folder is selected at a time.
            fragment.selectedFolderId = (fragment.selectedFolderId == item.id) ? -1L : item.id;
            if (fragment.listener != null) {
                // Action 2 is enabled exactly while a folder is selected.
                fragment.listener.onActionStateChanged(2, fragment.selectedFolderId != -1L);
            }
            if (fragment.adapter != null) {
                // Redraws every row so the old and new selection marks update.
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            // A folder flagged 8 cannot hold messages, so there is nothing to open.
            if ((item.flags & 8) != 0) {
                return;
            }
            if (fragment.listener != null) {
                // Without a listener, the tap does nothing.
                fragment.listener.onFolderOpened(fragment, fragment.accountId, item.id);
            }
        }
    }
}
