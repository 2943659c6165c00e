/*
 * Scrolls the fragment's list view to its last row, as posted by the title click listener.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.ListAdapter;

// ------------------------------------------------------------------
// リストビュー一番下にスクロールする処理
// ------------------------------------------------------------------
final class ScrollToBottomTask
    implements Runnable {
    @Override
    public final void run() {
        ListAdapter la = owner.fragment.listView.getAdapter();
        // Index of the last row counted by the list view's adapter. Example: 5 rows give index 4;
        // with one row or none the value is 0 or -1 and no scroll happens.
        int itemCount = la.getCount() - 1;
        if (itemCount > 0) {
            owner.fragment.listView.setSelection(itemCount);
        }
    }

    ScrollToBottomTask(TitleClickListener owner) {
        this.owner = owner;
    }

    /**
     * Gives access to the fragment that owns the list view.
     */
    final TitleClickListener owner;
}
