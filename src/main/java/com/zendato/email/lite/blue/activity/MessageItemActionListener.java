/*
 * Carries out the swipe actions of a message row: toggle read, toggle star, move and delete. Each
 * callback unwraps the ListItemWrapper to reach the MessageListItem, flips the view's own flags so
 * the icon updates at once, and posts the change to the fragment's handler, or launches the folder
 * picker. Rows with count above 1 stand for a thread and are addressed by timestamp, threadId and
 * sender; single rows use messageId.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ItemActionCallback;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

import java.util.ArrayList;

final class MessageItemActionListener implements ItemActionCallback {
    final MailMessageListFragment fragment;

    MessageItemActionListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onToggleRead(View contentView) {
        // setSearchView gets the swiped view before its state changes; onMove never makes this
        // call and onDelete makes it only on the path with no dialog.
        fragment.setSearchView(contentView);

        MessageListItem item = (MessageListItem) ((ListItemWrapper) contentView).getContentView();
        // The flipped value is the one posted, so the view and the stored state agree after the
        // call.
        item.read = !item.read;

        // Display proper icon
        item.updateUnreadIcon(fragment.starOnIcon, fragment.unreadIcon);

        if (item.count > 1) {
            fragment.handler.postUpdateItem(item.timestamp, item.threadId, item.sender, item.read);
        } else {
            fragment.handler.postMarkRead(item.messageId, item.read);
        }
    }

    @Override
    public final void onToggleStar(View contentView) {
        fragment.setSearchView(contentView);

        MessageListItem item = (MessageListItem) ((ListItemWrapper) contentView).getContentView();
        item.unread = !item.unread;

        // Display proper icon
        item.updateUnreadIcon(fragment.starOnIcon, fragment.unreadIcon);

        // Unlike the read toggle there is no thread branch: the flag is posted for messageId
        // alone, whatever the count.
        fragment.handler.postFlagMessage(item.messageId, item.unread);
    }

    @Override
    public final void onMove(View contentView) {
        MessageListItem item = (MessageListItem) ((ListItemWrapper) contentView).getContentView();
        if (item.count > 1) {
            // A thread passes the IDs of all its messages from the database as a long array; a
            // single row passes a one-element array.
            ArrayList threadIds = fragment.messageDatabase.getThreadMessageIdList(item.timestamp, item.threadId, item.sender);
            MailFolderToMessage.launchForResult(fragment.activity, item.timestamp, item.threadId, Utility.toLongArray(threadIds));
        } else {
            MailFolderToMessage.launchForResult(fragment.activity, item.timestamp, item.threadId, new long[]{item.messageId});
        }
    }

    @Override
    public final void onDelete(final View contentView) {
        MessageListItem item = (MessageListItem) ((ListItemWrapper) contentView).getContentView();

        // An editable outbox always asks with a checkbox; otherwise a confirm setting asks, adding
        // the checkbox only when messages can be deleted; with neither, the delete is posted at
        // once with behavior 0 or a false flag.
        if (fragment.isOutboxEditable()) {
            BoxDialog dialog = DialogFactory.messageDialogFromResource(fragment.activity, R.string.message_delete_question,
                    4278190335L, new ListItemFlagDialogListener(this, contentView, item));
            dialog.addCheckbox(fragment.inflater, fragment.getString(R.string.account_setup_incoming_delete_policy_never_label));
            dialog.show();
        } else if (MailMessageListFragment.isDeleteConfirmEnabled(fragment)) {
            BoxDialog dialog = DialogFactory.messageDialogFromResource(fragment.activity, R.string.message_delete_question,
                    4278190335L, new ListItemMarkDialogListener(this, contentView, item));
            if (fragment.canDeleteMessages()) {
                dialog.addCheckbox(fragment.inflater, fragment.getString(R.string.message_deleted_complete));
            }

            dialog.show();
        } else {
            fragment.setSearchView(contentView);

            // If no dialog will be displayed, directly call the delete function
            if (item.count > 1) {
                fragment.handler.postFolderMessages(item.timestamp, item.threadId, item.sender, false);
            } else {
                fragment.handler.postLoadMessages(item.messageId, 0);
            }
        }
    }
}
