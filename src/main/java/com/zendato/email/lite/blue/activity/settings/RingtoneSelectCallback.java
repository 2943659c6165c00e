/*
 * Takes the ringtone picker's result for an account: the chosen ringtone goes to the account
 * options fragment's setRingtone, then onBackPressed is called on the delegate's activity.
 * Cancelling leaves the fragment untouched and only calls onBackPressed.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.RingtoneSelectionListener;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;

/**
 * Handles ringtone select callback. Returns to the account screen
 * afterwards.
 */
final class RingtoneSelectCallback implements RingtoneSelectionListener {
    final AccountOptionsDelegate owner;

    private final MailAccountSetupOptionAccountFragment fragment;

    RingtoneSelectCallback(AccountOptionsDelegate owner, MailAccountSetupOptionAccountFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(String ringtone) {
        fragment.setRingtone(ringtone);
        owner.activity.onBackPressed();
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }
}
