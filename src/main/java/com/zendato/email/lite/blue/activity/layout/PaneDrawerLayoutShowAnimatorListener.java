/*
 * Animator listener that makes the layout's mainViewCover visible only once a show animation has
 * finished; the start callback is overridden to do nothing.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PaneDrawerLayoutShowAnimatorListener extends AnimatorListenerAdapter {
    final PaneDrawerLayout layout;

    PaneDrawerLayoutShowAnimatorListener(PaneDrawerLayout layout) {
        this.layout = layout;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // 0 is View.VISIBLE; the cover is not shown while the animation runs.
        this.layout.mainViewCover.setVisibility(0);
    }
}
