/*
 * Reapplies the shortcut fragment's theme on the UI thread, then redraws its list rows.
 */
package com.zendato.email.lite.blue.activity;

final class ShortcutRefreshRunnable implements Runnable {
    final ShortcutMessageHandler owner;

    ShortcutRefreshRunnable(ShortcutMessageHandler shortcutMessageHandler) {
        this.owner = shortcutMessageHandler;
    }

    @Override
    public final void run() {
        this.owner.fragment.applyTheme();
        this.owner.fragment.adapter.notifyDataSetChanged();
    }
}
