package com.zendato.email.lite.blue.activity.settings;

/**
 * Callback that goes back in the settings activity.
 */
final class SettingsBackCallback implements NotifyCallback {

    final MailSettingsOptionActivity activity;

    SettingsBackCallback(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNotify() {
        // Every notification pops exactly one screen.
        activity.onBackPressed();
    }
}
