/*
 * Runnable posted after a search is cancelled; it selects row 0 of the message list, moving it
 * back to the top.
 */
package com.zendato.email.lite.blue.activity;

final class SearchScrollToTopRunnable implements Runnable{
    final SearchButtonClickListener listener;

    SearchScrollToTopRunnable(SearchButtonClickListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.messageListView.setSelection(0);
    }
}
