/*
 * Moves the fragment's message list selection to row 0, which brings the list to its top.
 */
package com.zendato.email.lite.blue.activity;

final class ScrollToTopTask2 implements Runnable {

    ScrollToTopTask2(ToolbarClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.messageList.setSelection(0);
    }

    final ToolbarClickListener2 listener;
}
