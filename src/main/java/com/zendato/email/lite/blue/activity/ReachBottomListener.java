/*
 * On each change notice outside search and selection mode, refreshes the footer count for the
 * current mailbox, then runs the footer action with false.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.ChangeCallback;

final class ReachBottomListener  implements ChangeCallback {
    final MailMessageListFragment fragment;

    ReachBottomListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onChanged() {
        if (!fragment.isSearching() && !fragment.isSelectionMode()) {
            fragment.updateFooterCount(fragment.mailboxId);
            MailMessageListFragment.runFooterAction(fragment, fragment.footerMode, false);
        }
    }
}
