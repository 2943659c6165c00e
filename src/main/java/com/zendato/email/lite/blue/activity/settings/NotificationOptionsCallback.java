/*
 * Answers the notification settings fragment: onBack calls the activity's onBackPressed, and the
 * two picker methods push a ringtone screen built the same way, with the fragment's title and the
 * constant 2, differing only in the callback. NotificationRingtoneCallback stores the pick through
 * setNotificationRingtone, NotificationAltRingtoneCallback through setMessageRingtone.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailNotifyRingToneFragment;

/**
 * Handles events from notification settings.
 */
final class NotificationOptionsCallback implements NotificationSettingsListener {

    /**
     * Activity whose layout receives both picker screens; the ringtone callbacks reach it through
     * their owner field.
     */
    final MailSettingsOptionActivity activity;

    NotificationOptionsCallback(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack() {
        activity.onBackPressed();
    }

    @Override
    public final void openRingtonePicker(MailSettingsNotificationFragment fragment, String ringtone) {
        MailNotifyRingToneFragment ringtoneFragment = MailNotifyRingToneFragment.newInstance(activity, fragment.titleText, ringtone, 2);
        ringtoneFragment.setListener(new NotificationRingtoneCallback(this, fragment));
        activity.layout.addFragment(ringtoneFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void openAlternateRingtonePicker(MailSettingsNotificationFragment fragment, String ringtone) {
        MailNotifyRingToneFragment ringtoneFragment = MailNotifyRingToneFragment.newInstance(activity, fragment.titleText, ringtone, 2);
        ringtoneFragment.setListener(new NotificationAltRingtoneCallback(this, fragment));
        activity.layout.addFragment(ringtoneFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

}
