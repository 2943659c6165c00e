/*
 * Animator listener that fixes the final layout after the drawer opening animation. The drawer
 * pane gets drawerWidth and the main view gets what remains of target, both lose their left
 * margin, and the drawer is made visible.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PaneDrawerLayoutOpenAnimatorListener extends AnimatorListenerAdapter {
    final PaneDrawerLayout layout;
    private final int target;

    PaneDrawerLayoutOpenAnimatorListener(PaneDrawerLayout layout, int target) {
        this.layout = layout;
        this.target = target;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        PaneDrawerLayout.setViewWidth(this.layout, this.layout.drawerPane, this.layout.drawerWidth);
        PaneDrawerLayout.clearLeftMargin(this.layout, this.layout.drawerPane);
        // The two widths add up to target; for example, target 1280 and drawerWidth 320 leave 960
        // for the main view.
        PaneDrawerLayout.setViewWidth(this.layout, this.layout.mainView, this.target - this.layout.drawerWidth);
        PaneDrawerLayout.clearLeftMargin(this.layout, this.layout.mainView);
        // 0 is View.VISIBLE.
        this.layout.drawerPane.setVisibility(0);
    }
}
