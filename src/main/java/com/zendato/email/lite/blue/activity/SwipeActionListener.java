/*
 * Carries out the actions exposed by a swiped message row. Each callback receives the
 * ListItemWrapper and unwraps the MessageListItem inside it. Toggles close the swipe, flip the
 * view's field, redraw the icons and then persist the change through the handler. Delete either
 * asks first through SwipeDeleteConfirmListener or closes and deletes at once. Move hands the
 * row's ids to the folder picker.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ItemActionCallback;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

final class SwipeActionListener implements ItemActionCallback {
  final MailMessageQueryListFragment fragment;

  SwipeActionListener(MailMessageQueryListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onToggleRead(View view) {
    // The row is closed before the change, so the redrawn icon appears on the settled row.
    fragment.closeSwipedView(view);
    MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
    boolean newState = !item.read;
    item.read = newState;
    item.updateUnreadIcon(fragment.readIconDrawable, fragment.starIconDrawable);
    fragment.handler.setRead(item.messageId, newState);
  }

  @Override
  public void onToggleStar(View view) {
    fragment.closeSwipedView(view);
    MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
    // The unread field is the one that the context menu labels as the star state, so this toggles
    // the favorite.
    boolean newState = !item.unread;
    item.unread = newState;
    item.updateUnreadIcon(fragment.readIconDrawable, fragment.starIconDrawable);
    fragment.handler.setFavorite(item.messageId, newState);
  }

  @Override
  public void onDelete(View view) {
    MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
    // With confirmation on, the row stays swiped open until the positive button, where
    // SwipeDeleteConfirmListener closes it.
    if (fragment.preferences.getConfirmDeleteDialog()) {
      BoxDialog confirmDlg = DialogFactory.messageDialogFromResource(fragment.context, R.string.message_delete_question, 4278190335L, new SwipeDeleteConfirmListener(this, view, item));
      confirmDlg.addCheckbox(fragment.layoutInflater, fragment.getString(R.string.message_deleted_complete));
      confirmDlg.show();
    } else {
      fragment.closeSwipedView(view);
      fragment.handler.deleteMessage(item.messageId, false);
    }
  }

  @Override
  public void onMove(View view) {
    MessageListItem item = (MessageListItem) ((ListItemWrapper) view).getContentView();
    // The row's timestamp and threadId are passed as the source ids, with a one-element array of
    // the message id; the swipe is not closed here.
    MailFolderToMessage.launchForResult(fragment.activity, item.timestamp, item.threadId, new long[] { item.messageId });
  }
}
