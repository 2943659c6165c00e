/*
 * Handles a tap on a folder row in the move-to-folder picker. The tapped FolderItem becomes the
 * target for the picker's account and message ids. The open lists are then notified of the move,
 * and the picker closes through its animated close.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.controller.MailingController;

/**
 * A tap on a selectable folder (row tag TRUE) moves the messages into it, tells the open lists,
 * and closes the picker, reporting RESULT_OK when it was started for a result. Greyed rows are
 * ignored.
 */
final class MailFolderToMessageItemClickListener implements AdapterView.OnItemClickListener {
    final MailFolderToMessage activity;

    MailFolderToMessageItemClickListener(MailFolderToMessage activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only a tag equal to Boolean.TRUE counts. A null or FALSE tag marks a greyed row, so the
        // tap is dropped before any item lookup.
        if (!Boolean.TRUE.equals(view.getTag())) {
            return;
        }
        FolderItem item = (FolderItem) parent.getItemAtPosition(position);
        activity.controller.moveMessagesToMailbox(activity.account.id, item.id, activity.messageIds);
        // the open lists take the move as they take a delete: message 11
        MailingController.notifyMessagesRemoved(activity.account.id, item.id, item.type);
        if (activity.fromResult) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.closeWithAnimation();
    }
}
