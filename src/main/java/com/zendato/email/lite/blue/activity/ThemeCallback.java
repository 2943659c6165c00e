/*
 * Returns a chosen theme to the caller of the option activity as the THEME extra on its launch
 * intent. The intent is marked ACTION_EDIT and set as an OK result before going back. Picking the
 * current theme just goes back without setting a result here.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.lite.blue.activity.settings.ThemeSelectionListener;

final class ThemeCallback implements ThemeSelectionListener {

    final MailOptionResultActivity activity;

    ThemeCallback(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCurrentSelected() {
        activity.onBackPressed();
    }

    @Override
    public final void onThemeSelected(int resId) {
        Intent intent = activity.getIntent();
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("com.zendato.email.THEME", resId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
