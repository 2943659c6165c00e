/*
 * Handles the confirm dialog for deleting one swiped row. On the positive button it first closes
 * the swiped view, then deletes the message with the checkbox state. Other buttons leave the row
 * open. The dialog is dismissed either way.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class SwipeDeleteConfirmListener implements OnDialogButtonListener {
  final SwipeActionListener owner;
  private final View view;
  private final MessageListItem item;

  SwipeDeleteConfirmListener(SwipeActionListener owner, View view, MessageListItem item) {
    this.owner = owner;
    this.view = view;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      BoxDialog realDialog = (BoxDialog) dialog;
      owner.fragment.closeSwipedView(view);
      owner.fragment.handler.deleteMessage(item.messageId, realDialog.isCheckboxChecked());
    }
    dialog.dismiss();
  }
}
