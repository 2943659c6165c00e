/*
 * Handles taps on message rows. Outside selection mode a tap either closes an open swiped row or
 * opens the message. Opening records selectedMessageId and selectedPosition and then hands the id
 * list to the callback. In selection mode a tap toggles the row's check mark. The fragment's
 * selection set is kept in step with it, and the callback gets the new selection state.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

final class MessageItemClickListener2 implements AdapterView.OnItemClickListener {
  private final MailMessageQueryListFragment fragment;

  MessageItemClickListener2(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, final int position, long id) {
    final MessageItem item = (MessageItem) parent.getItemAtPosition(position);
    // A null item, such as a position with no data behind it, is ignored.
    if (item == null) {
      return;
    }

    if (!fragment.selectionMode) {
      // While a row is swiped open, the first tap only resets it and does not open any message.
      if (fragment.isItemSwiped()) {
        fragment.resetSwipedItem();
      } else {
        fragment.selectedMessageId = item.id;
        fragment.selectedPosition = position;

        // Ask the controller to do whatever is appropriate
        if (fragment.callback != null) {
          fragment.callback.onMessageSelected(fragment, item.id, fragment.getMessageIds());
        }
      }
    } else {
      View itemView;
      if (view instanceof ListItemWrapper) {
        // Unwrap the row content from the wrapper view
        itemView = ((ListItemWrapper) view).getContentView();
      } else {
        itemView = view;
      }

      if (itemView instanceof MessageListItem) {
        // toggle the selection of this message
        MessageListItem messageView = (MessageListItem) itemView;
        messageView.toggleSelected();
        if (messageView.selected) {
          // The isSelected check keeps the same id from being added twice.
          if (!fragment.isSelected(messageView.messageId)) {
            fragment.addSelection(position, messageView.timestamp, messageView.messageId, messageView.read);
          }
        } else {
          fragment.removeSelection(messageView.messageId);
        }

        // update the selected list
        if (fragment.callback != null) {
          // The second argument is true when this toggle removed the last selected message.
          fragment.callback.onStateChanged(fragment.selectionMode, fragment.getSelectedCount() == 0, fragment.getSelectedReadState());
        }
      }
    }
  }
}
