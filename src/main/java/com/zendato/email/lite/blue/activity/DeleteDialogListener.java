/*
 * Handles the answer to the confirm-delete dialog opened from the popup menu: a positive answer
 * posts a delete for either a whole thread or one message, and the dialog is dismissed whatever
 * the button.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class DeleteDialogListener implements OnDialogButtonListener {

    final PopupMenuItemListener parent;

    private final MessageListItem item;

    DeleteDialogListener(PopupMenuItemListener p, MessageListItem listItem) {
        parent = p;
        item = listItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            BoxDialog boxDialog = (BoxDialog) dialog;
            // A count above 1 marks a thread row, addressed by timestamp, threadId and sender with
            // the checkbox state as a flag; otherwise messageId is used and the checkbox turns
            // behavior 0 into 1.
            if (item.count > 1) {
                parent.listener.fragment.handler.postFolderMessages(item.timestamp, item.threadId, item.sender, boxDialog.isCheckboxChecked());
            } else {
                parent.listener.fragment.handler.postLoadMessages(item.messageId, boxDialog.isCheckboxChecked() ? 1 : 0);
            }
        }
        dialog.dismiss();
    }
}
