/*
 * Delivers a delayed settings-menu selection: it looks up the row at the tapped position and
 * passes it to the fragment's listener, if one is set.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class SettingsItemClickRunnable implements Runnable {
    private final int position;
    final SettingsItemClickListener owner;
    private final View view;

    SettingsItemClickRunnable(SettingsItemClickListener settingsItemClickListener, int i, View view) {
        this.owner = settingsItemClickListener;
        this.position = i;
        this.view = view;
    }

    @Override
    public final void run() {
        // The row is read when this runs, not when the tap happened, so the item list must still
        // hold that position.
        MenuItem menuItem = (MenuItem) this.owner.fragment.items.get(this.position);
        if (this.owner.fragment.listener != null) {
            this.owner.fragment.listener.onItemSelected(menuItem);
        }
    }
}
