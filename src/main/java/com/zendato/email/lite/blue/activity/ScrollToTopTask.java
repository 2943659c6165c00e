/*
 * Scrolls the fragment's list view to its first row, as posted by the title click listener.
 */
package com.zendato.email.lite.blue.activity;

// ------------------------------------------------------------------
// リストビュー一番上にスクロールする処理
// ------------------------------------------------------------------
final class ScrollToTopTask
    implements Runnable {
    @Override
    public final void run() {
        // Position 0 is the first row the list shows, a header row included.
        owner.fragment.listView.setSelection(0);
    }

    ScrollToTopTask(TitleClickListener owner) {
        this.owner = owner;
    }

    final TitleClickListener owner;
}
