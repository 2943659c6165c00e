/*
 * SimpleCallback tied to the signature editor fragment, which it holds for its completion
 * callback.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.SimpleCallback;

final class SignatureEditorListener implements SimpleCallback {
    final MailSignatureEditorFragment fragment;
    SignatureEditorListener(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
    }
}
