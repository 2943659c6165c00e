/*
 * Handles four title bar controls of the thread list. The left button selects all rows or requests
 * back navigation, and the right button toggles selection mode. The two title views scroll the
 * list to its top or bottom. The scrolls are posted as tasks rather than run inline.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class ToolbarClickListener2 implements View.OnClickListener {

    ToolbarClickListener2(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                // In selection mode the left button selects every row and reports the new state;
                // otherwise it asks for back navigation.
                if (fragment.selectionMode) {
                    MailMessageThreadListFragment.selectAllItems(fragment);
                    fragment.adapter.notifyDataSetChanged();
                    if (fragment.callback != null) {
                        fragment.callback.onSelectionStateChanged(fragment.selectionMode,
                                MailMessageThreadListFragment.isSelectionEmpty(fragment),
                                MailMessageThreadListFragment.getSelectedReadFlags(fragment));
                    }
                } else if (fragment.callback != null) {
                    fragment.callback.onBackRequested();
                }
                break;

            case R.id.btn_title_right:
                // The right button flips selection mode in both directions.
                fragment.setSelectionMode(!fragment.selectionMode);
                break;

            case R.id.title_view_left:
                // The top scroll goes through the fragment's handler and the bottom scroll through
                // the list view's own queue; both run after this click handler returns.
                fragment.handler.post(new ScrollToTopTask2(this));
                break;
            case R.id.title_view_right:
                fragment.messageList.post(new ScrollToBottomTask3(this));
                break;
        }
    }

    final MailMessageThreadListFragment fragment;
}
