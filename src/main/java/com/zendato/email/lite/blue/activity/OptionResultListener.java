/*
 * Ends the license screen by sending MailOptionResultActivity back through onBackPressed once the
 * license callback reports it finished.
 */
package com.zendato.email.lite.blue.activity;

final class OptionResultListener implements LicenseCallback {
    final MailOptionResultActivity activity;

    OptionResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.zendato.email.lite.blue.activity.LicenseCallback
    public final void onFinished() {
        this.activity.onBackPressed();
    }
}
