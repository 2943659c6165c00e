/*
 * Returns the chosen attachment download option and folder path to whoever started the option
 * activity. Both go into the activity's own launch intent, which is marked ACTION_EDIT, set as an
 * OK result, and then the activity goes back; cancelling only goes back.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.lite.blue.activity.settings.DownloadPathCallback2;

final class AttachDownloadCallback implements DownloadPathCallback2 {

    final MailOptionResultActivity activity;

    AttachDownloadCallback(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onSave(int option, String path) {
        // The launch intent is reused, so any extras it already carried go back with the result.
        Intent data = activity.getIntent();
        data.setAction(Intent.ACTION_EDIT);
        data.putExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", option);
        data.putExtra("com.zendato.email.ATTACH_DOWNLOAD_PATH", path);
        activity.setResult(Activity.RESULT_OK, data);
        activity.onBackPressed();
    }
}
