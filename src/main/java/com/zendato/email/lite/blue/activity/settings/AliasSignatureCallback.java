/*
 * Takes the signature editor's result for an alias: on save it shows the new text on the alias
 * screen before calling onBackPressed, and on cancel it only calls onBackPressed. The activity is
 * reached through owner.owner, the AliasSetupCallback's delegate.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.SignatureCallback2;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAliasFragment;

/**
 * Handles alias signature edit callback. Returns to the alias screen
 * afterwards.
 */
final class AliasSignatureCallback implements  SignatureCallback2 {

    final AliasSetupCallback owner;
    private final MailAccountSetupOptionAliasFragment fragment;

    AliasSignatureCallback(AliasSetupCallback owner, MailAccountSetupOptionAliasFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        owner.owner.activity.onBackPressed();
    }

    @Override
    public final void onSaved(String signature) {
        fragment.showSignature(signature);
        owner.owner.activity.onBackPressed();
    }
}
