/*
 * Pattern callback for the screen-lock activity: cancelling leaves the lock screen through
 * leaveScreenLock, and a pattern result is not acted on here.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.activity.settings.PatternResultCallback;

final class ScreenLockListener implements PatternResultCallback {

    final MailScreenLockActivity activity;

    ScreenLockListener(MailScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        MailScreenLockActivity.leaveScreenLock(activity);
    }

    @Override
    public final void onResult(boolean result) {
    }
}
