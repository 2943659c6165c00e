/*
 * Closes MailOptionResultActivity with its animation when a settings action callback fires, the
 * same way SettingsFinishListener does.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.activity.settings.ActionCallback;

final class SettingsCloseListener implements ActionCallback {
    final MailOptionResultActivity activity;

    SettingsCloseListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.zendato.email.lite.blue.activity.settings.ActionCallback
    public final void onAction() {
        this.activity.closeWithAnimation();
    }
}
