/*
 * Re-runs the message query as the search text changes; only onTextChanged acts. When the new text
 * differs from the fragment's stored searchWord, it stores the text, clears any selection and
 * loads a new cursor from queryMessages. Query failures are logged only when file logging is on.
 */
package com.zendato.email.lite.blue.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.zendato.email.lite.blue.theme.DebugLog;

final class SearchTextWatcher implements TextWatcher {
    final MailMessageListFragment fragment;

    SearchTextWatcher(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing one fixed code turns on file logging for DebugLog; nothing here turns it off
        // again.
        if ("*#710420#".equals(s.toString())) {
            DebugLog.logToFileEnabled = true;
        }
        // Comparing with searchWord skips a requery when the text has not changed, so searchWord
        // must not be null.
        if (!this.fragment.searchWord.equals(s.toString())) {
            this.fragment.searchWord = s.toString();
            if (this.fragment.isSelectionMode()) {
                this.fragment.clearSelection();
            }
            try {
                this.fragment.messageAdapter.loadCursor(this.fragment.queryMessages(this.fragment.messageDatabase, this.fragment.searchField, s.toString()));
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailMessageListFragment", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]" , e);
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
