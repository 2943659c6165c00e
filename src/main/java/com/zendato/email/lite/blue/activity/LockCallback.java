/*
 * Returns the outcome of the lock-pattern screen to the caller of the option activity. The boolean
 * goes into the launch intent as the LOCK extra, and the intent is marked ACTION_EDIT and set as
 * an OK result before going back. Cancelling goes back without setting a result here.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.lite.blue.activity.settings.PatternResultCallback;

final class LockCallback implements PatternResultCallback {

    final MailOptionResultActivity activity;

    LockCallback(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onResult(boolean result) {
        Intent data = activity.getIntent();
        data.setAction(Intent.ACTION_EDIT);
        data.putExtra("com.zendato.email.LOCK", result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.onBackPressed();
    }
}
