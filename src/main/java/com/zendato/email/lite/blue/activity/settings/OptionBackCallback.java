package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.account.AccountSetupStepListener;

// Goes back when an account setup step is done.
final class OptionBackCallback implements AccountSetupStepListener {

    final MailSettingsOptionActivity activity;

    OptionBackCallback(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStepDone() {
        // Every finished step pops exactly one screen.
        activity.onBackPressed();
    }
}
