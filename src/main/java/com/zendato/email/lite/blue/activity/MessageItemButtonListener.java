/*
 * Handles the buttons revealed by swiping a message row: toggle read, toggle the unread flag sent
 * as starred, move, and delete. Each receives the ListItemWrapper and takes its content view as
 * the MessageListItem. The two toggles bind the swiped view to the fragment, flip the local flag,
 * redraw the icon, and then send the new value through the fragment's handler.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ItemActionCallback;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

final class MessageItemButtonListener implements ItemActionCallback {

    MessageItemButtonListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onToggleRead(View view) {
        fragment.bindSwipeView(view);
        MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
        item.read = !item.read;
        item.updateUnreadIcon(fragment.starIcon, fragment.unreadIcon);
        fragment.handler.setMessageRead(item.messageId, item.read);
    }

    @Override
    public final void onToggleStar(View view) {
        fragment.bindSwipeView(view);
        MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
        item.unread = !item.unread;
        item.updateUnreadIcon(fragment.starIcon, fragment.unreadIcon);
        fragment.handler.setMessageStarred(item.messageId, item.unread);
    }

    @Override
    public final void onMove(View view) {
        MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
        // Move opens the folder picker for a one-element id array and does not bind the swiped
        // view.
        MailFolderToMessage.launchForResult(fragment.activity, item.timestamp, item.threadId, new long[]{
            item.messageId
        });
    }

    @Override
    public final void onDelete(View view) {
        MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
        // When confirmation is on, binding and deleting wait for the positive button in
        // DeleteButtonConfirmListener. Otherwise both happen now, with false as the second
        // argument.
        if (fragment.preferences.getConfirmDeleteDialog()) {
            BoxDialog boxdialog = DialogFactory.messageDialogFromResource(
                    fragment.activity,
                    R.string.message_delete_question,
                    4278190335L,
                    new DeleteButtonConfirmListener(this, view, item));
            boxdialog.addCheckbox(fragment.inflater, fragment
                    .getString(R.string.message_deleted_complete));
            boxdialog.show();
        } else {
            fragment.bindSwipeView(view);
            fragment.handler.deleteMessage(item.messageId, false);
        }
    }

    final MailMessageThreadListFragment fragment;
}
