/*
 * Passes a tapped shortcut-menu row straight to the fragment's listener, with no delay, when a
 * listener is set.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

final class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
    final SlidingMenuShortcutFragment fragment;

    ShortcutItemClickListener(SlidingMenuShortcutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The list position is used directly as an index into the fragment's items, so the list
        // and the items must stay in the same order.
        MenuItem shortcutItem = (MenuItem) this.fragment.items.get(i);
        if (this.fragment.listener != null) {
            this.fragment.listener.onShortcutSelected(shortcutItem);
        }
    }
}
