/*
 * Completes a header animation: once it ends, the title bar becomes visible, the header view is
 * added back to the message list and the search bar is hidden. The start, cancel and repeat
 * callbacks do nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.animation.Animator;
import android.view.View;

final class HeaderAnimatorListener implements Animator.AnimatorListener {
    final MailMessageListFragment fragment;

    HeaderAnimatorListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.titleBar.setVisibility(View.VISIBLE);
        fragment.messageListView.addHeaderView(fragment.headerView);
        fragment.searchBar.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
