/*
 * Returns a saved signature to the caller of the option activity as the SIGNATURE extra on its
 * launch intent. The intent is marked ACTION_EDIT and set as an OK result before going back;
 * cancelling only goes back.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;

final class SignatureCallback implements SignatureCallback2 {

    final MailOptionResultActivity activity;

    SignatureCallback(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onSaved(String content) {
        Intent data = activity.getIntent();
        data.setAction(Intent.ACTION_EDIT);
        data.putExtra("com.zendato.email.SIGNATURE", content);
        activity.setResult(Activity.RESULT_OK, data);
        activity.onBackPressed();
    }

}
