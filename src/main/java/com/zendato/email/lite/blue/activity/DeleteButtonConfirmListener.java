/*
 * Confirms a delete started from a swipe button on one message row. On the positive button it
 * binds the swiped row view to the fragment and asks the fragment's handler to delete that
 * message.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class DeleteButtonConfirmListener implements OnDialogButtonListener {
    
    private final android.view.View view;
    final MessageItemButtonListener buttonListener;
    private final com.zendato.email.lite.blue.view.MessageListItem item;

    DeleteButtonConfirmListener(MessageItemButtonListener listener, View view,
            MessageListItem item) {
        super();
        buttonListener = listener;
        this.view = view;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button only dismisses, leaving the row
        // unbound and the message in place.
        if (buttonId == -1) {
            BoxDialog box = (BoxDialog) dialog;
            buttonListener.fragment.bindSwipeView(view);
            // The dialog's checkbox state is passed as the delete's second argument.
            buttonListener.fragment.handler.deleteMessage(item.messageId, box.isCheckboxChecked());
        }
        dialog.dismiss();
    }
}
