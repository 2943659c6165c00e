/*
 * Applies the action chosen from a row's popup menu to the MessageListItem it was built for. Read
 * and star toggles flip the view's flags and post updates to the fragment's handler; delete either
 * asks through a dialog whose listener performs the delete or posts it at once; move sends a raw
 * Message to the same handler. The IDs 2, 3, 0 and 1 match the entries added by
 * ItemPopupMenuListener; any other ID does nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;
import com.zendato.email.lite.blue.view.MessageListItem;

final class PopupMenuItemListener implements MenuItemSelectListener {
    final ItemPopupMenuListener listener;

    private final MessageListItem item;

    PopupMenuItemListener(ItemPopupMenuListener caller, MessageListItem listItem) {
        listener = caller;
        item = listItem;
    }

    @Override
    public final void onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.id) {
            case 2:
                // Same flow as the swipe read toggle: flip, redraw the icon, then post per thread
                // when count is above 1 or per message otherwise.
                item.read = !item.read;

                // Display proper icon
                item.updateUnreadIcon(listener.fragment.starOnIcon, listener.fragment.unreadIcon);

                if (item.count > 1) {
                    listener.fragment.handler.postUpdateItem(item.timestamp, item.threadId, item.sender, item.read);
                } else {
                    listener.fragment.handler.postMarkRead(item.messageId, item.read);
                }
                break;
            case 3:
                item.unread = !item.unread;

                // Display proper icon
                item.updateUnreadIcon(listener.fragment.starOnIcon, listener.fragment.unreadIcon);

                listener.fragment.handler.postFlagMessage(item.messageId, item.unread);
                break;
            // Delete mirrors the swipe delete, but its dialogs report to DeleteConfirmListener for
            // an editable outbox and to DeleteDialogListener otherwise.
            case 0:
                if (listener.fragment.isOutboxEditable()) {
                    BoxDialog dialog = DialogFactory.messageDialogFromResource(listener.fragment.activity, R.string.message_delete_question,
                            4278190335L, new DeleteConfirmListener(this, item));
                    dialog.addCheckbox(listener.fragment.inflater, listener.fragment.getString(R.string.account_setup_incoming_delete_policy_never_label));
                    dialog.show();
                } else if (MailMessageListFragment.isDeleteConfirmEnabled(listener.fragment)) {
                    BoxDialog dialog = DialogFactory.messageDialogFromResource(listener.fragment.activity, R.string.message_delete_question,
                            4278190335L, new DeleteDialogListener(this, item));
                    if (listener.fragment.canDeleteMessages()) {
                        dialog.addCheckbox(listener.fragment.inflater, listener.fragment.getString(R.string.message_deleted_complete));
                    }
                    dialog.show();
                } else {
                    // If no dialog will be displayed, directly call the delete function
                    if (item.count > 1) {
                        listener.fragment.handler.postFolderMessages(item.timestamp, item.threadId, item.sender, false);
                    } else {
                        listener.fragment.handler.postLoadMessages(item.messageId, 0);
                    }
                }
                break;
            // Unlike the swipe move, no folder picker is launched here; a message with what 9 or 5
            // goes to the handler, which decides what follows.
            case 1: {
                if (item.count > 1) {
                    // Move the whole thread
                    MessageActionHandler handler = listener.fragment.handler;
                    // What 9 means is decided by MessageActionHandler; the thread's id and sender
                    // travel in a MessageActionArgs.
                    Message message = Message.obtain(handler, 9);
                    MessageActionArgs threadInfo = new MessageActionArgs((byte) 0);
                    threadInfo.folderId = item.threadId;
                    threadInfo.searchText = item.sender;
                    // The long timestamp is cast to int for arg1, so only its low 32 bits reach
                    // the handler.
                    message.arg1 = (int) item.timestamp;
                    message.obj = threadInfo;
                    handler.sendMessage(message);
                } else {
                    // Move the single message
                    MessageActionHandler handler = listener.fragment.handler;
                    // For a single message the thread ID goes in arg2, also cast to int, and the
                    // message ID is boxed as a Long in obj.
                    Message message = Message.obtain(handler, 5);
                    message.arg1 = (int) item.timestamp;
                    message.arg2 = (int) item.threadId;
                    message.obj = item.messageId;
                    handler.sendMessage(message);
                }
                break;
            }
        }
    }
}
