/*
 * Clears the fragment's message menu when that menu is dismissed. The body is identical to
 * RetryMessageListener.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

final class ReloadMessageListener
implements MenuDismissCallback {
    ReloadMessageListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuDismissed() {
        MailMessageViewFragment.clearMessageMenu(this.fragment);
    }

    final MailMessageViewFragment fragment;
}
