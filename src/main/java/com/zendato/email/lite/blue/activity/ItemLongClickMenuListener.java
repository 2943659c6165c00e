/*
 * Shows a popup action menu for a long-pressed row outside selection mode. Its entries use ids 2,
 * 3 and 0, which MenuActionListener handles. The labels for 2 and 3 follow the row's current read
 * and unread flags. Dismissal clears the fragment's menu field.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.MessageListItem;

final class ItemLongClickMenuListener implements AdapterView.OnItemLongClickListener {
    ItemLongClickMenuListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (!fragment.selectionMode) {
            MessageListItem item = (MessageListItem) view;
            fragment.actionMenu = new MenuPopup(fragment.activity);
            fragment.actionMenu.addItem(2, item.read ? R.string.mark_as_unread_action : R.string.mark_as_read_action);
            fragment.actionMenu.addItem(3, item.unread ? R.string.remove_star_action : R.string.set_star_action);
            fragment.actionMenu.addItem(0, R.string.delete_action);
            fragment.actionMenu.setDismissCallback(new MenuDismissListener(this));
            fragment.actionMenu.setSelectListener(new MenuActionListener(this, item));
            fragment.actionMenu.showAnchoredBottom(fragment.getView());
        }
        // Returns true in every mode, so the long press is consumed even when no menu is shown.
        return true;
    }

    final MailMessageThreadListFragment fragment;
}
