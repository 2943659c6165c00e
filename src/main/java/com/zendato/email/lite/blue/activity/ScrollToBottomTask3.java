/*
 * Selects the last row of the fragment's list; a count of one gives index 0 and an empty list
 * gives -1, and neither moves the selection.
 */
package com.zendato.email.lite.blue.activity;

final class ScrollToBottomTask3 implements Runnable {

    ScrollToBottomTask3(ToolbarClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        int last = listener.fragment.messageList.getAdapter().getCount() - 1;
        if (last > 0)
            listener.fragment.messageList.setSelection(last);
    }

    final ToolbarClickListener2 listener;
}
