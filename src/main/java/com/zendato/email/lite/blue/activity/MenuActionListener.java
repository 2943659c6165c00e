/*
 * Carries out the action chosen in a row's long-press menu. Id 0 deletes, with a confirm dialog
 * when the preference asks for one. Id 1 posts message 4 to the thread handler. Ids 2 and 3 flip
 * the row's read or unread flag, redraw its icon and send the change through the handler.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;
import com.zendato.email.lite.blue.view.MessageListItem;

final class MenuActionListener implements MenuItemSelectListener {
    MenuActionListener(ItemLongClickMenuListener listener, MessageListItem item) {
        this.itemListener = listener;
        this.item = item;
    }

    @Override
    public final void onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.id) {
            case 0:
                // With confirmation on, DeleteConfirmListener2 performs the delete, and the
                // checkbox added here supplies its second argument. Without confirmation, the
                // delete goes out at once with false.
                if (itemListener.fragment.preferences.getConfirmDeleteDialog()) {
                    BoxDialog boxDialog = DialogFactory.messageDialogFromResource(
                            itemListener.fragment.activity,
                            R.string.message_delete_question,
                            4278190335L,
                            new DeleteConfirmListener2(this, this.item));
                    boxDialog.addCheckbox(itemListener.fragment.inflater,
                            itemListener.fragment.getString(R.string.message_deleted_complete));
                    boxDialog.show();
                } else {
                    itemListener.fragment.handler.deleteMessage(item.messageId, false);
                }
                break;
            case 1:
                ThreadListHandler handler = itemListener.fragment.handler;
                // timestamp and threadId are cast to int to fit Message.arg1 and arg2, and the
                // message id travels in obj.
                Message message = Message.obtain(handler, 4);
                message.arg1 = (int) item.timestamp;
                message.arg2 = (int) item.threadId;
                message.obj = item.messageId;
                handler.sendMessage(message);
                break;
            case 2:
                // The local flag flips first, so the icon is redrawn with the new value before the
                // handler is told.
                item.read = !item.read;
                item.updateUnreadIcon(itemListener.fragment.starIcon,
                        itemListener.fragment.unreadIcon);
                itemListener.fragment.handler.setMessageRead(item.messageId, item.read);
                break;
            case 3:
                // The same pattern applies to the unread flag, whose new value goes to
                // setMessageStarred.
                item.unread = !item.unread;
                item.updateUnreadIcon(itemListener.fragment.starIcon,
                        itemListener.fragment.unreadIcon);
                itemListener.fragment.handler.setMessageStarred(item.messageId, item.unread);
                break;
        }
    }

    final ItemLongClickMenuListener itemListener;
    private final MessageListItem item;
}
