/*
 * Takes the signature editor's result for an account: the saved text goes to the account options
 * fragment's setSignature before onBackPressed is called on the delegate's activity, while
 * cancelling only calls onBackPressed and leaves the fragment untouched.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.SignatureCallback2;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;

/**
 * Handles email signature edit callback. Returns to the account screen
 * afterwards.
 */
final class SignatureEditCallback implements SignatureCallback2 {

    final AccountOptionsDelegate owner;

    private final MailAccountSetupOptionAccountFragment fragment;

    SignatureEditCallback(AccountOptionsDelegate owner, MailAccountSetupOptionAccountFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }

    @Override
    public final void onSaved(String signature) {
        fragment.setSignature(signature);
        owner.activity.onBackPressed();
    }
}
