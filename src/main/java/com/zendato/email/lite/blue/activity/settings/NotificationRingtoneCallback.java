/*
 * Takes the first ringtone picker's result for notification settings: a selected ringtone is
 * stored with the fragment's setNotificationRingtone, after which onBackPressed is called on the
 * owner's activity, while cancelling only calls onBackPressed.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.RingtoneSelectionListener;

/**
 * Handles ringtone change callback.
 */
final class NotificationRingtoneCallback implements RingtoneSelectionListener {

    private final MailSettingsNotificationFragment fragment;
    final NotificationOptionsCallback owner;

    NotificationRingtoneCallback(NotificationOptionsCallback owner, MailSettingsNotificationFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(String ringtone) {
        fragment.setNotificationRingtone(ringtone);
        owner.activity.onBackPressed();
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }
}
