package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.listview.ListItemWrapper;
import com.zendato.email.lite.blue.view.swipe.listview.SwipeCallback;

final class ItemSwipeHandler implements SwipeCallback {
    final MailMessageListFragment fragment;

    ItemSwipeHandler(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canSwipeStart(View itemView) {
        ListItemWrapper itemWrapper = (ListItemWrapper) itemView;
        // Only message rows are checked against the fragment's rules; any other row may always
        // swipe.
        if (itemWrapper.getItemView() instanceof MessageListItem) {
            return MailMessageListFragment.allowSwipeStart(this.fragment);
        }
        return true;
    }

    @Override
    public final boolean canSwipeEnd(View itemView) {
        ListItemWrapper itemWrapper = (ListItemWrapper) itemView;
        if (itemWrapper.getItemView() instanceof MessageListItem) {
            return MailMessageListFragment.allowSwipeEnd(this.fragment);
        }
        return true;
    }
}
