package com.zendato.email.lite.blue.activity;

final class ScrollToTopRunnable4 implements Runnable {
    /**
     * Despite its name, this field holds the title listener, and the fragment is reached through
     * it.
     */
    final TitleClickListener2 fragment;

    ScrollToTopRunnable4(final TitleClickListener2 owner) {
        this.fragment = owner;
    }

    @Override
    public final void run() {
        this.fragment.fragment.messageListView.setSelection(0);
    }
}
