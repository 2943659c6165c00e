/*
 * Opens a per-row popup menu on a long press while the list is not in selection mode. Each entry's
 * label reflects the row's current read and star state. The menu is stored in
 * fragment.contextMenu. Its dismiss listener sets that field back to null. Its select listener
 * receives the pressed row and runs the chosen action.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.MenuPopup;
import com.zendato.email.lite.blue.view.MessageListItem;

final class ContextMenuLongClickListener implements AdapterView.OnItemLongClickListener {
  final MailMessageQueryListFragment fragment;

  ContextMenuLongClickListener(MailMessageQueryListFragment fragment){
    this.fragment = fragment;
  }
  @Override
  public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
    // In selection mode no menu is built, but the long press is still consumed.
    if (!fragment.selectionMode) {
      final MessageListItem messageListItem = (MessageListItem) view;
      fragment.contextMenu = new MenuPopup(fragment.context);

      // add menu entries
      fragment.contextMenu.addItem(2, messageListItem.read ? R.string.mark_as_unread_action : R.string.mark_as_read_action);
      // Ids 2, 3, 0 and 1 must match the switch cases in ContextMenuItemListener.
      fragment.contextMenu.addItem(3, messageListItem.unread ? R.string.remove_star_action : R.string.set_star_action);
      fragment.contextMenu.addItem(0, R.string.delete_action);
      fragment.contextMenu.addItem(1, R.string.move_action);

      // configure the menu
      fragment.contextMenu.setDismissCallback(new ContextMenuDismissListener(this));
      fragment.contextMenu.setSelectListener(new ContextMenuItemListener(this, messageListItem));

      // display the menu
      fragment.contextMenu.showAnchoredBottom(fragment.getView());
    }

    return true; // we did consume the click
  }
}
