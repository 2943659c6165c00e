/*
 * Connects one compose address field to recipient lookup. Once the text has at least two
 * characters, each edit points the shared directory adapter's listener at this field's index and
 * filters on the text. Shorter text calls changeLayoutState with -1 instead.
 */
package com.zendato.email.lite.blue.activity;

import android.text.Editable;
import android.text.TextWatcher;

public final class AddressTextWatcher implements TextWatcher {
    final MailMessageCompose compose;
    /**
     * Index of the field this watcher serves, passed to setListener so that lookup results reach
     * the right recipient row.
     */
    private int position;

    public AddressTextWatcher(final MailMessageCompose compose, final int index) {
        this.compose = compose;
        this.position = -1;
        this.position = index;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Example: after typing "j" no lookup runs; after typing "jo" filtering starts.
        if (s.length() >= 2) {
            this.compose.galAdapter.setListener(this.position, this.compose.galResultListener);
            this.compose.galAdapter.getFilter().filter(s);
        } else {
            MailMessageCompose.changeLayoutState(this.compose, -1);
        }
    }
}
