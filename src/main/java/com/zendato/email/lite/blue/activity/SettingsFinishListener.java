/*
 * Settings action callback that closes MailOptionResultActivity with its closing animation,
 * exactly as SettingsCloseListener does.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.activity.settings.ActionCallback;

final class SettingsFinishListener implements ActionCallback {
    final MailOptionResultActivity activity;

    SettingsFinishListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.zendato.email.lite.blue.activity.settings.ActionCallback
    public final void onAction() {
        this.activity.closeWithAnimation();
    }
}
