/*
 * Long-press handler that builds and shows a popup menu of actions for the pressed message row.
 * The menu is kept in the fragment's popupMenu field, which PopupMenuDismissListener clears when
 * it closes, and each choice goes to a PopupMenuItemListener bound to the pressed MessageListItem.
 * The menu item IDs 2, 3, 0 and 1 added here are the cases that listener switches on.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.MessageListItem;

final class ItemPopupMenuListener implements AdapterView.OnItemLongClickListener {
    final MailMessageListFragment fragment;

    ItemPopupMenuListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (!fragment.inSelectionMode) {
            // The menu opens only when actions are enabled or the mailbox type is 0; otherwise a
            // log line is written, and only when file logging is on.
            if (fragment.actionsEnabled || fragment.mailboxType == 0) {
                // Rows that are not MessageListItem views get no menu, but the press is still
                // consumed.
                if (view instanceof MessageListItem) {
                    MessageListItem messageListItem = (MessageListItem) view;

                    // Create the popup menu
                    fragment.popupMenu = new MenuPopup(fragment.activity);

                    // Create menu item
                    fragment.popupMenu.addItem(2, messageListItem.read ? R.string.mark_as_unread_action
                            : R.string.mark_as_read_action);

                    // Read and delete entries are always added, star only for editable mailboxes
                    // and move only when moves are allowed, so the menu holds two to four items.
                    if (MailMessageListFragment.isEditableMailbox(fragment)) {
                        fragment.popupMenu.addItem(3, messageListItem.unread ? R.string.remove_star_action
                                : R.string.set_star_action);
                    }

                    fragment.popupMenu.addItem(0, R.string.delete_action);

                    if (MailMessageListFragment.canMoveMessages(fragment)) {
                        fragment.popupMenu.addItem(1, R.string.move_action);
                    }

                    fragment.popupMenu.setDismissCallback(new PopupMenuDismissListener(this));

                    // Set item select callback
                    fragment.popupMenu.setSelectListener(new PopupMenuItemListener(this, messageListItem));

                    // Show the popup for the fragment's root view
                    fragment.popupMenu.showAnchoredBottom(fragment.getView());
                }
            } else if (DebugLog.logToFileEnabled) {
                DebugLog.info("MailMessageListFragment", "onItemLongClick - Here is POP3 case, Only can popup in INBOX");
            }
        }

        return true;
    }
}
