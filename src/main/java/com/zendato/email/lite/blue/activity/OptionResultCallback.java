/*
 * Closes MailOptionResultActivity with its animation when the tutorial page callback fires
 * onPageSelected.
 */
package com.zendato.email.lite.blue.activity;

final class OptionResultCallback implements TutorialPageCallback {
    final MailOptionResultActivity activity;

    OptionResultCallback(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.zendato.email.lite.blue.activity.TutorialPageCallback
    public final void onPageSelected() {
        this.activity.closeWithAnimation();
    }
}
