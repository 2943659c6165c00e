/*
 * Handles taps on message rows in the thread list. Outside selection mode, a tap closes an open
 * swipe menu. Otherwise it opens a draft for editing when displayMode is 3, or records the row and
 * shows the thread, either in the detail pane or in a new activity. In selection mode it toggles
 * the row and keeps the fragment's selected set and callback in step.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    ItemClickListener2(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Swipeable rows wrap the real item, so the content view is taken out first. Views that
        // are not a MessageListItem get no handling.
        if (view instanceof ListItemWrapper)
            view = ((ListItemWrapper) view).getContentView();
        if (view instanceof MessageListItem) {
            MessageListItem item = (MessageListItem) view;
            if (!fragment.selectionMode) {
                // A tap while a swipe menu is open only closes the menu, without opening the
                // message.
                if (fragment.hasOpenedItem()) {
                    fragment.closeSwipeMenu();
                } else if (fragment.displayMode == 3) {
                    MailMessageCompose.startEditDraft(fragment.activity,
                            item.timestamp, item.messageId);
                    fragment.activity.overridePendingTransition(R.anim.slide_from_bottom,
                            R.anim.hold);
                } else {
                    // The thread id and list position are stored on the fragment before the
                    // message is shown.
                    fragment.selectedItemId = item.threadId;
                    fragment.checkedPosition = position;
                    // In two-pane layout the callback shows the message. Otherwise a separate
                    // activity is launched with the title text and query, using a slide
                    // transition.
                    if (fragment.isTwoPane) {
                        if (fragment.callback != null)
                            fragment.callback.onMessageSelected(item.messageId);
                    } else {
                        MailMessageViewActivity.launchThread(fragment.activity, fragment.titleText,
                                item.messageId, item.timestamp, item.threadId, fragment.query);
                        fragment.activity.overridePendingTransition(R.anim.slide_to_left,
                                R.anim.slide_from_right);
                    }
                }
            } else {
                item.toggleSelected();
                if (item.selected) {
                    // The id is checked first so a repeated toggle never adds the same message
                    // twice.
                    boolean alreadyChecked = MailMessageThreadListFragment.isItemSelected(fragment,
                            item.messageId);
                    if (!alreadyChecked)
                        fragment.addSelectedItem(position, item.messageId, item.read);
                } else {
                    MailMessageThreadListFragment.removeSelectedItem(fragment, item.messageId);
                }
                // After every toggle, the callback gets the mode, whether the selection is now
                // empty, and the read flags of the selection.
                if (fragment.callback != null)
                    fragment.callback.onSelectionStateChanged(fragment.selectionMode,
                            MailMessageThreadListFragment.isSelectionEmpty(fragment),
                            MailMessageThreadListFragment.getSelectedReadFlags(fragment));
            }
        }
    }

    final MailMessageThreadListFragment fragment;
}
