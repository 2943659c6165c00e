/*
 * Handles the confirm dialog for a single-message delete started from the context menu. The
 * positive button deletes the message and passes the checkbox state along. Every button dismisses
 * the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class DeleteConfirmDialogListener implements OnDialogButtonListener {
  /**
   * The fragment is reached through owner.owner.fragment, which is the chain from the menu
   * listener up to its long-click listener.
   */
  final ContextMenuItemListener owner;
  private final MessageListItem item;

  DeleteConfirmDialogListener(ContextMenuItemListener owner, MessageListItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      BoxDialog boxDialog = (BoxDialog) dialog;
      owner.owner.fragment.handler.deleteMessage(item.messageId, boxDialog.isCheckboxChecked());
    }
    dialog.dismiss();
  }
}
