/*
 * Returns account setup results to the caller of MailOptionResultActivity. A completed setup just
 * goes back, while an account result is put on the activity's own intent, with action EDIT and
 * RESULT_OK, before going back.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.lite.blue.activity.account.AccountSetupCallback;
import com.zendato.email.lite.blue.provider.EmailContent;

final class OptionResultAccountListener implements AccountSetupCallback {
    final MailOptionResultActivity activity;

    OptionResultAccountListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.zendato.email.lite.blue.activity.account.AccountSetupCallback
    public final void onSetupComplete() {
        this.activity.onBackPressed();
    }

    @Override // com.zendato.email.lite.blue.activity.account.AccountSetupCallback
    public final void onAccountResult(int requestCode, EmailContent.Account account) {
        Intent intent = this.activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        // The account travels as an intent extra under this key, so the caller must read the same
        // key from the result intent.
        intent.putExtra("com.zendato.eggmail_ACCOUNT", account);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.onBackPressed();
    }
}
