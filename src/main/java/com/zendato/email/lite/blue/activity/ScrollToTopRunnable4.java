/*
 * Scrolls the message list to its first row, posted by the title click listener.
 */
package com.zendato.email.lite.blue.activity;

final class ScrollToTopRunnable4 implements Runnable {
    final TitleClickListener2 listener;

    ScrollToTopRunnable4(final TitleClickListener2 owner) {
        this.listener = owner;
    }

    @Override
    public final void run() {
        this.listener.fragment.messageListView.setSelection(0);
    }
}
