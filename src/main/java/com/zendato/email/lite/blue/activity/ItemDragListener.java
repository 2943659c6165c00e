/*
 * Moves a dragged list item to its drop position, but only in edit mode. The item is removed from
 * the drag adapter, inserted at the target index, and the list view is told about the move.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.drag.DropListener;

    // ------------------------------------------------------------------
    // リスナークラス
    // ------------------------------------------------------------------
    final class ItemDragListener
        implements DropListener {

        final MailFolderAccountListFragment fragment;

        @Override
        public final void onDrop(int from, int to) {
            // A drop outside edit mode, or onto its own position, is ignored.
            if(fragment.editing && from != to) {
                FolderItemComparator dropItem = (FolderItemComparator) fragment.dragAdapter.getItem(from);
                if (dropItem != null) {
                    // Insertion happens after removal, so to is an index in the shortened list.
                    // Example: [A, B, C, D] with from 0 and to 2 becomes [B, C, D], then [B, C, A,
                    // D].
                    fragment.dragAdapter.remove(dropItem);
                    fragment.dragAdapter.insert(dropItem, to);
                    fragment.listView.onItemMoved(from, to);
                }
            }
        }

        ItemDragListener(MailFolderAccountListFragment fragment) {
            super();
            this.fragment = fragment;
        }

    }
