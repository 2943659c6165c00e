/*
 * Builds each folder row for the adapter and reads the fragment's edit state per row. Because of
 * this, notifyDataSetChanged after a mode or selection change redraws every row in the new form.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.view.FolderListItem;

/**
 * Row of the folder list; in edit mode the row shows the selection instead of the arrow.
 */
final class FolderItemViewFactory implements ItemViewFactory {
    final MailFolderListFragment fragment;

    FolderItemViewFactory(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View createItemView(ListAdapter adapter, int position, View view) {
        // A recycled view is reused only if it is already a FolderListItem; otherwise a new row is
        // inflated without a parent.
        final FolderListItem row = (view instanceof FolderListItem) ? (FolderListItem) view
                : (FolderListItem) fragment.layoutInflater.inflate(R.layout.cell_folder_message_item, null);
        final FolderItem item = (FolderItem) adapter.getItem(position);
        if (fragment.editing) {
            // The row is given the selected folder id along with its item.
            row.bindWithSelection(fragment.cacheManager, fragment.selectedFolderId, item, false);
        } else {
            row.bind(fragment.cacheManager, item);
        }
        return row;
    }
}
