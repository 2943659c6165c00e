/*
 * Carries out the action picked from a row's long-press popup menu. The four ids are the ones that
 * ContextMenuLongClickListener registers: 0 delete, 1 move, 2 read state, 3 star state.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;
import com.zendato.email.lite.blue.view.MessageListItem;

final class ContextMenuItemListener implements MenuItemSelectListener {
  final ContextMenuLongClickListener owner;
  /**
   * The row that was long-pressed; the onMenuItemSelected parameter of the same name is the menu
   * entry, not this row.
   */
  private final MessageListItem item;

  ContextMenuItemListener(ContextMenuLongClickListener owner, MessageListItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onMenuItemSelected(MenuItem item) {
    boolean newState;
    switch (item.id) {
    case 0: // delete
      // With confirmation on, the delete waits for DeleteConfirmDialogListener; without it, the
      // message is deleted at once and the second argument is false.
      if (owner.fragment.preferences.getConfirmDeleteDialog()) {
        BoxDialog confirmDlg = DialogFactory.messageDialogFromResource(this.owner.fragment.context,
            R.string.message_delete_question, 4278190335L, new DeleteConfirmDialogListener(this, this.item));
        confirmDlg.addCheckbox(this.owner.fragment.layoutInflater, this.owner.fragment.getString(R.string.message_deleted_complete));
        confirmDlg.show();
      } else {
        owner.fragment.handler.deleteMessage(this.item.messageId, false);
      }
      break;

    case 1: // move
      // The row's timestamp and threadId fields are passed as the source mailbox and account ids,
      // together with the request value 18.
      long sourceMailboxId = this.item.timestamp;
      long accountId = this.item.threadId;
      MailFolderToMessage.launchFromFragment(owner.fragment.activity, this.owner.fragment, sourceMailboxId, accountId, this.item.messageId,
          18);
      break;

    case 2: // read/unread
      // The view field is flipped and the icon redrawn before the handler persists the change, so
      // the row updates without a reload.
      newState = !this.item.read;
      this.item.read = newState;
      this.item.updateUnreadIcon(this.owner.fragment.readIconDrawable, this.owner.fragment.starIconDrawable);
      owner.fragment.handler.setRead(this.item.messageId, newState);
      break;

    case 3: // favorite/unfavorite
      // The row's unread field holds the state that the menu labels as star, so flipping it
      // toggles the favorite.
      newState = !this.item.unread;
      this.item.unread = newState;
      this.item.updateUnreadIcon(this.owner.fragment.readIconDrawable, this.owner.fragment.starIconDrawable);
      this.owner.fragment.handler.setFavorite(this.item.messageId, newState);
    }
  }
}
