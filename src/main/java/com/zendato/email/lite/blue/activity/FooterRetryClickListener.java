/*
 * Re-runs the fragment's current footer action on a footer click, passing true just as a footer
 * row tap in MessageItemClickListener does.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class FooterRetryClickListener implements View.OnClickListener {
    final MailMessageListFragment fragment;

    FooterRetryClickListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View view) {
        MailMessageListFragment.runFooterAction(fragment, fragment.footerMode, true);
    }
}
