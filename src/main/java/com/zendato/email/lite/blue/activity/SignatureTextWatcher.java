/*
 * Records each text edit into the fragment's redoStack history as a TextChange holding the start
 * offset, the replaced text and the new text. Both halves are skipped while the fragment's
 * inserting flag is set.
 */
package com.zendato.email.lite.blue.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SignatureTextWatcher implements TextWatcher {

    private CharSequence oldText;
    private CharSequence newText;

    final MailSignatureEditorFragment fragment;

    SignatureTextWatcher(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!fragment.inserting) {
            // Holds the count characters about to be replaced. Example: replacing "ab" at offset 4
            // with "xyz" records old "ab", new "xyz" and start 4.
            oldText = s.subSequence(start, start + count);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!fragment.inserting) {
            // Pairs the text captured in beforeTextChanged with the inserted text, so each change
            // can be reversed or replayed.
            newText = s.subSequence(start, start + count);
            fragment.redoStack.recordChange(new TextChange(fragment, start, oldText, newText));
        }
    }
}
