/*
 * Swipe permission callback for the thread list that allows both left and right swipes on every
 * row without looking at the view.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.view.swipe.list.SwipeCallback;

final class SwipeGestureListener implements SwipeCallback {

    SwipeGestureListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canSwipeLeft(View view) {
        return true;
    }
    
    @Override
    public final boolean canSwipeRight(View view) {
        return true;
    }

    final MailMessageThreadListFragment fragment;
}
