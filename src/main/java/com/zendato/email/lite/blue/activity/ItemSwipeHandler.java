/*
 * Decides whether a row of the fragment's swipeable list may be swiped left or right. Rows whose
 * content is a MessageListItem follow the fragment's isEditableMailbox check, so both directions
 * are allowed or refused together. Rows with any other content can always be swiped.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;
import com.zendato.email.lite.blue.view.swipe.list.SwipeCallback;

final class ItemSwipeHandler implements SwipeCallback {
    final MailMessageListFragment fragment;

    ItemSwipeHandler(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canSwipeLeft(View itemView) {
        // The cast assumes each row view handed in is a ListItemWrapper; any other view type
        // throws ClassCastException.
        ListItemWrapper itemWrapper = (ListItemWrapper) itemView;
        if (itemWrapper.getContentView() instanceof MessageListItem) {
            return MailMessageListFragment.isEditableMailbox(this.fragment);
        }
        return true;
    }

    @Override
    public final boolean canSwipeRight(View itemView) {
        ListItemWrapper itemWrapper = (ListItemWrapper) itemView;
        if (itemWrapper.getContentView() instanceof MessageListItem) {
            return MailMessageListFragment.isEditableMailbox(this.fragment);
        }
        return true;
    }
}
