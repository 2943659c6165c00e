/*
 * Reapplies the fragment's theme, then redraws the list so that every row picks up the new
 * colours.
 */
package com.zendato.email.lite.blue.activity;

final class SettingsRefreshRunnable implements Runnable {
    final SettingsMessageHandler owner;

    SettingsRefreshRunnable(SettingsMessageHandler settingsMessageHandler) {
        this.owner = settingsMessageHandler;
    }

    @Override
    public final void run() {
        this.owner.fragment.applyTheme();
        this.owner.fragment.adapter.notifyDataSetChanged();
    }
}
