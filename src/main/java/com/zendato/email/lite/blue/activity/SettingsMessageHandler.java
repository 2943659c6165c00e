/*
 * Reacts to controller messages for the settings menu and moves the UI work onto the activity's UI
 * thread. Message 15 carries an account whose row label may need refreshing. Message 20 reloads
 * the theme manager instance and reapplies the theme. Other codes are ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.ThemeManager;

final class SettingsMessageHandler implements MessageListener {
    final SlidingMenuSettingsFragment fragment;

    SettingsMessageHandler(SlidingMenuSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 15:
                EmailContent.Account emailContent$Account = (EmailContent.Account) message.obj;
                // A message 15 with no account object is dropped.
                if (emailContent$Account != null) {
                    this.fragment.activity.runOnUiThread(new AccountUpdateRunnable(this, emailContent$Account));
                    return;
                }
                return;
            case 20:
                // The settings field is assigned on the calling thread, before the refresh runs.
                this.fragment.settings = ThemeManager.getInstance();
                this.fragment.activity.runOnUiThread(new SettingsRefreshRunnable(this));
                return;
            default:
                return;
        }
    }
}
