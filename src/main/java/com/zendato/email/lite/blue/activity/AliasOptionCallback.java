/*
 * Signature-editor callback for the alias setup screen: a saved signature is shown in the alias
 * fragment and then the host activity goes back, while cancelling only goes back.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAliasFragment;

final class AliasOptionCallback implements SignatureCallback2 {

    private final MailAccountSetupOptionAliasFragment fragment;
    final OptionResultAliasListener host;

    AliasOptionCallback(OptionResultAliasListener host, MailAccountSetupOptionAliasFragment fragment) {
        this.host = host;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        host.activity.onBackPressed();
    }

    @Override
    public final void onSaved(String content) {
        fragment.showSignature(content);
        host.activity.onBackPressed();
    }
}
