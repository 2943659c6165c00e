/*
 * Switches the message list fragment into search mode once the show animation ends; the start,
 * cancel and repeat callbacks do nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Mirror of HeaderAnimatorListener for entering search: at the end of the animation the title
 * bar and the header row go and the search bar shows.
 */
final class HeaderShowAnimatorListener implements Animator.AnimatorListener {
    final MailMessageListFragment fragment;

    HeaderShowAnimatorListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // All view changes wait for onAnimationEnd, so during the animation the title bar and
        // header are still visible.
        fragment.titleBar.setVisibility(View.GONE);
        // The header is removed from the list instead of being hidden, so it no longer takes a
        // list position.
        fragment.messageListView.removeHeaderView(fragment.headerView);
        fragment.searchBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
