/*
 * Listens only for controller message 20. On that message it reloads the theme manager instance
 * into the fragment and posts a refresh to the UI thread; every other code is ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.theme.ThemeManager;

final class ShortcutMessageHandler implements MessageListener {
    final SlidingMenuShortcutFragment fragment;

    ShortcutMessageHandler(SlidingMenuShortcutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 20:
                // The settings field is assigned on the calling thread, before the refresh runs.
                this.fragment.settings = ThemeManager.getInstance();
                this.fragment.activity.runOnUiThread(new ShortcutRefreshRunnable(this));
                return;
            default:
                return;
        }
    }
}
