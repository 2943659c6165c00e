/*
 * Receives setup results for MailAccountSetupAccountActivity: completion finishes the activity,
 * and a result in mode 0 opens the account option screen for the returned account.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;

final class AccountSetupActivityListener implements AccountSetupCallback {

    final MailAccountSetupAccountActivity activity;

    /**
     * 拡張コンストラクタ
     *
     * @param activity ホストアクティビティ
     */
    AccountSetupActivityListener(MailAccountSetupAccountActivity activity) {
        this.activity = activity;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zendato.email.lite.blue.activity.account.AccountSetupCallback#
     * onSetupComplete()
     */
    @Override
    public final void onSetupComplete() {
        // Completion simply closes the activity.
        this.activity.finish();
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zendato.email.lite.blue.activity.account.AccountSetupCallback#
     * onAccountResult(int, com.zendato.email.lite.blue.provider.EmailContent.Account)
     */
    @Override
    public final void onAccountResult(int mode, EmailContent.Account account) {
        switch (mode) {
            case 0: {
                // Only mode 0 has an effect: the option fragment is titled with the
                // previous-action string, given the activity's setupCallback, and pushed with
                // slide animations.
                final String title = this.activity.getString(R.string.previous_action);

                final MailAccountSetupOptionAccountFragment fragment =
                        MailAccountSetupOptionAccountFragment.newInstanceWithName(this.activity, title, account, 0);
                fragment.setCallback(this.activity.setupCallback);
                this.activity.uiController.addFragment(fragment, R.anim.slide_to_left, R.anim.slide_from_right);
                break;
            }
            // Any other mode is ignored, leaving the current screen in place.
            default:
                break;
        }
    }

}
