/*
 * Animator listener that fixes the final layout after a hide animation ends. It restores the
 * drawer pane to drawerWidth, clears both left margins, gives the main view the full target width
 * and hides the drawer.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PaneDrawerLayoutHideAnimatorListenerAlt extends AnimatorListenerAdapter {
    final PaneDrawerLayout layout;
    /**
     * Final width in pixels for the main view once the drawer is gone.
     */
    private final int target;

    PaneDrawerLayoutHideAnimatorListenerAlt(PaneDrawerLayout layout, int target) {
        this.layout = layout;
        this.target = target;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        PaneDrawerLayout.setViewWidth(this.layout, this.layout.drawerPane, this.layout.drawerWidth);
        PaneDrawerLayout.clearLeftMargin(this.layout, this.layout.drawerPane);
        PaneDrawerLayout.setViewWidth(this.layout, this.layout.mainView, this.target);
        PaneDrawerLayout.clearLeftMargin(this.layout, this.layout.mainView);
        // 8 is View.GONE, so the drawer stops taking any space after the animation.
        this.layout.drawerPane.setVisibility(8);
    }
}
