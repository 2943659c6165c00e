/*
 * Scrolls the fragment's scrollView to its very bottom when run, using fullScroll with FOCUS_DOWN.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.ScrollView;

final class ScrollToBottomRunnable5 implements Runnable {
    ScrollToBottomRunnable5(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    final MailMessageViewFragment fragment;
}
