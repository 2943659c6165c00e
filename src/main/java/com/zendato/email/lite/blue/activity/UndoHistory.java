/*
 * Keeps an ordered list of signature text changes, with count as the number of entries in use.
 */
package com.zendato.email.lite.blue.activity;

import java.util.Vector;

public final class UndoHistory {
    int count;
    public final Vector history;
    final MailSignatureEditorFragment fragment;

    public UndoHistory(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
        this.count = 0;
        this.history = new Vector();
    }

    public final void recordChange(TextChange textChange) {
        // Truncating to count first drops any entries past the current point, and only then is the
        // new change appended.
        this.history.setSize(this.count);
        this.history.add(textChange);
        this.count++;
    }
}
