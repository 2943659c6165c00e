/*
 * Re-runs the manual setup fragment's field validation after every text change; the other two
 * callbacks do nothing.
 */
package com.zendato.email.lite.blue.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

final class ManualTextWatcher implements TextWatcher {
    /*package*/ final MailAccountSetupAccountManualFragment fragment;

    ManualTextWatcher(MailAccountSetupAccountManualFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // unused
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // unused
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after each edit in any field this watcher is attached to, so validation follows
        // every keystroke.
        MailAccountSetupAccountManualFragment.validateFields(fragment);
    }
}
