/*
 * Records one edit in the signature editor: the start offset, the text that was replaced, and the
 * text that replaced it, as an entry for the undo history.
 */
package com.zendato.email.lite.blue.activity;

public final class TextChange {
    public final CharSequence newText;
    public final CharSequence oldText;
    public final int start;
    final MailSignatureEditorFragment fragment;

    public TextChange(MailSignatureEditorFragment fragment, int i, CharSequence charSequence, CharSequence charSequence2) {
        this.fragment = fragment;
        this.start = i;
        this.oldText = charSequence;
        this.newText = charSequence2;
    }
}
