/*
 * Links the alias editor to the signature editor inside MailOptionResultActivity. Cancel goes
 * back. An edited alias opens a signature editor seeded with the given default signature, which
 * slides in as a replacement fragment.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.account.AliasFragmentListener;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAliasFragment;

final class OptionResultAliasListener implements AliasFragmentListener {
    final MailOptionResultActivity activity;

    OptionResultAliasListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.zendato.email.lite.blue.activity.account.AliasFragmentListener
    public final void onCancel() {
        this.activity.onBackPressed();
    }

    @Override // com.zendato.email.lite.blue.activity.account.AliasFragmentListener
    public final void onAliasEdited(MailAccountSetupOptionAliasFragment fragment, String defaultSignature) {
        MailSignatureEditorFragment signatureEditor = MailSignatureEditorFragment.newInstance(this.activity, this.activity.getString(R.string.cancel_action), defaultSignature);
        // AliasOptionCallback gets both this listener and the alias fragment, so its signature
        // callback has the edited alias at hand.
        signatureEditor.setSignatureListener(new AliasOptionCallback(this, fragment));
        this.activity.activityLayout.replaceFragment(signatureEditor, R.anim.slide_to_left, R.anim.slide_from_right);
    }
}
