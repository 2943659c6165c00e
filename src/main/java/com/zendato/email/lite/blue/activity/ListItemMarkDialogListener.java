/*
 * Handles the buttons of the mark dialog opened for one list item. On the positive button it
 * passes the item's view to the fragment and posts an update through the fragment's handler, with
 * the checkbox state as the new mark. A grouped item is updated as a whole by timestamp, thread
 * and sender; a single item is updated by message id. Every button dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ListItemMarkDialogListener implements OnDialogButtonListener {

    /**
     * Called when a dialog button is clicked.
     */
    @Override
    public final void onClick(DialogInterface dlg, int id) {

        if (id == DialogInterface.BUTTON_POSITIVE) {
            BoxDialog dialog = (BoxDialog) dlg;

            listener.fragment.setSearchView(selectedView);

            // For example, an item with count 3 goes through postFolderMessages with the checkbox
            // as a boolean, while an item with count 1 posts 1 when ticked and 0 when not.
            if (selectedItem.count > 1) {
                listener.fragment.handler.postFolderMessages(
                        selectedItem.timestamp, selectedItem.threadId, selectedItem.sender, 
                        dialog.isCheckboxChecked());
            } else {
                // update message mark
                listener.fragment.handler.postLoadMessages(selectedItem.messageId,
                    dialog.isCheckboxChecked() ? 1 : 0);
            }
        }

        // Runs for every button, including the negative one.
        dlg.dismiss();
    }

    final MessageItemActionListener listener;

    // View and message list item for this operation.
    private final View selectedView;
    private final MessageListItem selectedItem;

    /**
     * item is the list entry whose count, ids and sender select the update path.
     */
    ListItemMarkDialogListener(final MessageItemActionListener listener, View selectedView, final MessageListItem item) {
        this.listener = listener;
        this.selectedView = selectedView;
        this.selectedItem = item;
    }

}
