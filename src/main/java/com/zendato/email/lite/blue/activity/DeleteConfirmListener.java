/*
 * Handles the answer to the delete question that the popup menu shows for an editable outbox: a
 * positive answer posts a delete of the item's single message ID, and every button dismisses the
 * dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class DeleteConfirmListener implements OnDialogButtonListener {
    final PopupMenuItemListener parent;

    private final MessageListItem item;

    DeleteConfirmListener(PopupMenuItemListener p, MessageListItem listItem) {
        parent = p;
        item = listItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            BoxDialog boxDialog = (BoxDialog) dialog;
            // Checked maps to behavior 2 and unchecked to 0, both handed to postLoadMessages.
            int behavior = boxDialog.isCheckboxChecked() ? 2 : 0;
            parent.listener.fragment.handler.postLoadMessages(item.messageId, behavior);
        }
        dialog.dismiss();
    }
}
