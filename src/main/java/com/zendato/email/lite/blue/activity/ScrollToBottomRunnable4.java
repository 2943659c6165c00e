/*
 * Scrolls the message list to its last adapter position, as a runnable that the title click
 * listener posts.
 */
package com.zendato.email.lite.blue.activity;

final class ScrollToBottomRunnable4 implements Runnable {
    final TitleClickListener2 fragment;

    ScrollToBottomRunnable4(final TitleClickListener2 owner) {
        this.fragment = owner;
    }

    @Override
    public final void run() {
        final int position = this.fragment.fragment.messageListView.getAdapter().getCount() - 1;
        // With one row or none, the position is 0 or less and the selection is left alone.
        if (position > 0) {
            this.fragment.fragment.messageListView.setSelection(position);
        }
    }
}
