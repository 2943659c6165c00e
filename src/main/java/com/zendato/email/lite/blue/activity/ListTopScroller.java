/*
 * Runnable that selects position 0 of the message list, bringing it back to its first row.
 */
package com.zendato.email.lite.blue.activity;

final class ListTopScroller implements Runnable {
    final MailMessageListFragment fragment;

    ListTopScroller(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.messageListView.setSelection(0);
    }
}
