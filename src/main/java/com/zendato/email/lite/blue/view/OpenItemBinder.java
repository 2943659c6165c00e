/*
 * Fills one folder-popup row when the adapter binds it. It sets the label text, tags the row and
 * its more button with the row position, and attaches the popup's shared click listeners, which
 * later use those tags to find the item.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

final class OpenItemBinder implements MenuItemBinder {
    final OpenFolderPopup popup;

    OpenItemBinder(OpenFolderPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void bind(MenuItemAdapter adapter, int position,
            View view) {
        final OpenItem item = (OpenItem) adapter.getItem(position);

        TextView labelIcon = (TextView) view
                .findViewById(R.id.open_item_label);
        // A labelRes of -1 marks a literal-text entry, as set by the String constructor and by
        // updateItem.
        if (item.labelRes != -1) {
            labelIcon.setText(item.labelRes);
        } else {
            labelIcon.setText(item.label);
        }

        final View moreButton = view.findViewById(R.id.btn_more_option);
        moreButton.setTag(position);
        moreButton.setOnClickListener(popup.moreClickListener);

        // Set style
        final int count = adapter.getCount();
        // The background depends on the row's place in the list: the only row, the first, the
        // last, or any other. With four rows, 0 gets top, 1 and 2 middle, and 3 bottom.
        final boolean firstItem = position == 0;
        final boolean lastItem = (position == (count - 1));
        if (count == 1) {
            view.setBackgroundResource(R.drawable.item_background_single_selector);
        } else if (firstItem) {
            view.setBackgroundResource(R.drawable.item_background_top_selector);
        } else if (lastItem) {
            view.setBackgroundResource(R.drawable.item_background_bottom_selector);
        } else {
            view.setBackgroundResource(R.drawable.item_background_middle_selector);
        }

        view.setTag(Integer.valueOf(position));
        view.setOnClickListener(popup.itemClickListener);
    }
}
