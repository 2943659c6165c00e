/*
 * Scrolls the fragment's scrollView back to the top when run, using fullScroll with FOCUS_UP.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.ScrollView;

final class ScrollToTopRunnable6 implements Runnable {
    ScrollToTopRunnable6(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    final MailMessageViewFragment fragment;
}
