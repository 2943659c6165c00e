/*
 * Handles taps on settings menu rows by posting the selection to run 250 ms later on the list,
 * instead of acting at once.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SlidingMenuSettingsFragment fragment;

    SettingsItemClickListener(SlidingMenuSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Only the position and view are captured here, and the row itself is looked up when the
        // runnable fires.
        this.fragment.menuList.postDelayed(new SettingsItemClickRunnable(this, i, view), 250);
    }
}
