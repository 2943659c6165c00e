/*
 * Handles the buttons of the flag dialog opened for one list item. Only the positive button acts:
 * it passes the item's view to the fragment and posts a state update for the item's message
 * through the fragment's handler, with the state taken from the dialog checkbox. Every button
 * dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ListItemFlagDialogListener implements OnDialogButtonListener {

    /**
     * Called when a dialog button is clicked.
     */
    @Override
    public final void onClick(DialogInterface dlg, int id) {

        // Any other button only dismisses.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            // Assumes the dialog was built as a BoxDialog; any other type throws here.
            BoxDialog dialog = (BoxDialog) dlg;

            // The view is handed over before the update is posted; the posted state is 2 when the
            // checkbox is ticked and 0 otherwise.
            listener.fragment.setSearchView(selectedView);

            // update message state
            listener.fragment.handler.postLoadMessages(selectedItem.messageId,
                    dialog.isCheckboxChecked() ? 2 : 0);
        }

        // Runs for every button, so the dialog never stays open after a click.
        dlg.dismiss();
    }

    /**
     * Gives access to the fragment and its handler.
     */
    final MessageItemActionListener listener;

    // View and message list item for this operation.
    private final View selectedView;
    private final MessageListItem selectedItem;

    ListItemFlagDialogListener(final MessageItemActionListener listener, View selectedView,
            final MessageListItem selectedItem) {
        this.listener = listener;
        this.selectedView = selectedView;
        this.selectedItem = selectedItem;
    }

}
