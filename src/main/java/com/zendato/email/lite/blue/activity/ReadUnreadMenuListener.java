/*
 * Applies a read or unread choice from a menu to the thread list's selected messages, after
 * reporting action state 4 with false to the fragment's callback.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;

final class ReadUnreadMenuListener implements MenuItemSelectListener {

    ReadUnreadMenuListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(MenuItem item) {
        if (fragment.callback != null)
            fragment.callback.onActionStateChanged(4, false);
        // Items are matched by string resource id; any other id gets only the state report.
        switch (item.id) {
            case R.string.read_btn_action:
                fragment.handler.markSelected(true);
                break;
            case R.string.unread_btn_action:
                fragment.handler.markSelected(false);
                break;
        }
    }

    final MailMessageThreadListFragment fragment;
}
