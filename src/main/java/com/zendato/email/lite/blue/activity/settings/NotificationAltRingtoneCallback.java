/*
 * Takes the second ringtone picker's result for notification settings: a selected ringtone goes to
 * the fragment's setMessageRingtone before onBackPressed is called on the owner's activity, and
 * cancelling only calls onBackPressed.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.RingtoneSelectionListener;

/**
 * Handles ringtone change callback.
 */
final class NotificationAltRingtoneCallback implements RingtoneSelectionListener {

    final NotificationOptionsCallback owner;

    private final MailSettingsNotificationFragment fragment;

    NotificationAltRingtoneCallback(NotificationOptionsCallback owner, MailSettingsNotificationFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(String ringtone) {
        fragment.setMessageRingtone(ringtone);
        owner.activity.onBackPressed();
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }
}
