/*
 * Receives results from the alias screen: cancelling calls the activity's onBackPressed, and
 * editing an alias's signature pushes a signature editor whose AliasSignatureCallback shows the
 * saved text on that alias screen.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailSignatureEditorFragment;
import com.zendato.email.lite.blue.activity.account.AliasFragmentListener;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAliasFragment;

/**
 * Handles alias screen callbacks. Opens the signature editor for an alias
 * or returns to the account screen.
 */
final class AliasSetupCallback implements AliasFragmentListener {

    final AccountOptionsDelegate owner;

    AliasSetupCallback(AccountOptionsDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }

    @Override
    public final void onAliasEdited(MailAccountSetupOptionAliasFragment optionFragment, String signature) {
        // The editor opens with the alias screen's title and the alias's current signature.
        MailSignatureEditorFragment signatureFragment = MailSignatureEditorFragment.newInstance(owner.activity, optionFragment.titleText, signature);
        signatureFragment.setSignatureListener(new AliasSignatureCallback(this, optionFragment));
        owner.activity.layout.addFragment(signatureFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

}
