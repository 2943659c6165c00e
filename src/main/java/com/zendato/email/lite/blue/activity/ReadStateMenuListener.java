/*
 * Reacts to a choice in the read-state menu. It first reports mailbox update 4 with false to the
 * callback, if one is set, and then posts a refresh through the fragment's handler: true for the
 * read action and false for the unread action. Other menu ids do nothing beyond the callback
 * report.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;

final class ReadStateMenuListener implements MenuItemSelectListener {
    final MailMessageListFragment fragment;

    ReadStateMenuListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(MenuItem item) {
        if (this.fragment.callback != null) {
            this.fragment.callback.onMailboxUpdated(4, false);
        }
        switch (item.id) {
            case R.string.read_btn_action:
                this.fragment.handler.postRefresh(true);
                return;
            case R.string.unread_btn_action:
                this.fragment.handler.postRefresh(false);
                return;
            default:
                return;
        }
    }
}
