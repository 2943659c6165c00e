/*
 * Animator listener that settles the final static layout once a hide animation ends. The drawer
 * pane gets back its full drawerWidth with no left margin, the main view takes the whole target
 * width with no left margin, and the drawer is then removed from view.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PaneDrawerLayoutHideAnimatorListener extends AnimatorListenerAdapter {
    final PaneDrawerLayout layout;
    /**
     * Final width in pixels for the main view once the drawer is gone.
     */
    private final int target;

    PaneDrawerLayoutHideAnimatorListener(PaneDrawerLayout layout, int target) {
        this.layout = layout;
        this.target = target;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        PaneDrawerLayout.setViewWidth(this.layout, this.layout.drawerPane, this.layout.drawerWidth);
        PaneDrawerLayout.clearLeftMargin(this.layout, this.layout.drawerPane);
        PaneDrawerLayout.setViewWidth(this.layout, this.layout.mainView, this.target);
        PaneDrawerLayout.clearLeftMargin(this.layout, this.layout.mainView);
        // 8 is View.GONE, so the hidden drawer no longer takes any layout space.
        this.layout.drawerPane.setVisibility(8);
    }
}
