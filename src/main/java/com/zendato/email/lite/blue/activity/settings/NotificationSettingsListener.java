package com.zendato.email.lite.blue.activity.settings;

/**
 * Notify user actions on notification settings UI.
 */
public interface NotificationSettingsListener {

    /**
     * Called when the notification settings screen wants to go back.
     */
    void onBack();
    void openRingtonePicker(MailSettingsNotificationFragment fragment, String ringtone);
    /**
     * Same as openRingtonePicker but for the alternate ringtone.
     */
    void openAlternateRingtonePicker(MailSettingsNotificationFragment fragment, String alternateRingtone);
}
