/*
 * Handles taps on the search bar's controls. Tapping the text field shows the keyboard; cancel
 * stops a pending search, returns the list to state 2 and reloads the mailbox cursor; each of the
 * four field buttons switches the search field and, when it changed, reruns the query with the
 * current text. Any exception thrown along the way is swallowed, and logged only when file logging
 * is on.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.CommandDispatcher;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.util.KeyboardUtils;

final class SearchButtonClickListener implements View.OnClickListener{

    final MailMessageListFragment fragment;

    SearchButtonClickListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    // [SearchButtonClickListener] Implementation of View.OnClickListener
    @Override
    public final void onClick(View view) {
        try {
            switch (view.getId())
            {
                case R.id.edit_text_search:
                {
                    KeyboardUtils.showKeyboard(fragment.activity, fragment.searchEditText);
                    break;
                }

                case R.id.btn_search_cancel:
                {
                    // Commands are cancelled only when a search is pending, but the list state
                    // drops to 2 either way.
                    if (fragment.searchPending) {
                        fragment.mailingController.cancelCommands(CommandDispatcher.CANCEL_ATTACHMENT);
                    }

                    fragment.setListState(2);

                    EmailDataSet messageDB = fragment.messageDatabase;
                    // If queryCursor returns null the adapter keeps its current cursor and no
                    // scroll is posted.
                    Cursor mailboxCursor = fragment.queryCursor(fragment.mailboxKind);
                    if (mailboxCursor != null) {
                        fragment.messageAdapter.loadCursor(mailboxCursor);
                        // The scroll to row 0 is posted, so it runs on a later pass of the handler
                        // after this click returns.
                        fragment.handler.post(new SearchScrollToTopRunnable(this));
                    }
                    break;
                }

                case R.id.btn_search_sender:
                {
                    // The query reruns only when changeSearchField returns true; the same field
                    // number, 0 to 3 across the four buttons, is passed to queryMessages.
                    if (MailMessageListFragment.changeSearchField(fragment, 0)) {
                        // The text is read at tap time, whatever the box currently holds.
                        String searchword = fragment.searchEditText.getText().toString();

                        EmailDataSet messageDB = fragment.messageDatabase;
                        Cursor mailboxCursor = fragment.queryMessages(messageDB, 0, searchword);
                        if (mailboxCursor != null) {
                            fragment.messageAdapter.loadCursor(mailboxCursor);
                        }
                    }
                    break;
                }

                case R.id.btn_search_receiver:
                {
                    // Same flow as the case above, with field 1 for both calls.
                    if (MailMessageListFragment.changeSearchField(fragment, 1)) {
                        String searchword = fragment.searchEditText.getText().toString();

                        EmailDataSet messageDB = fragment.messageDatabase;
                        Cursor mailboxCursor = fragment.queryMessages(messageDB, 1, searchword);
                        if (mailboxCursor != null) {
                            fragment.messageAdapter.loadCursor(mailboxCursor);
                        }
                    }
                    break;
                }

                case R.id.btn_search_title:
                {
                    // Same flow, with field 2.
                    if (MailMessageListFragment.changeSearchField(fragment, 2)) {
                        String searchword = fragment.searchEditText.getText().toString();

                        EmailDataSet messageDB = fragment.messageDatabase;
                        Cursor mailboxCursor = fragment.queryMessages(messageDB, 2, searchword);
                        if (mailboxCursor != null) {
                            fragment.messageAdapter.loadCursor(mailboxCursor);
                        }
                    }
                    break;
                }

                case R.id.btn_search_all:
                {
                    // Same flow, with field 3.
                    if (MailMessageListFragment.changeSearchField(fragment, 3)) {
                        String searchword = fragment.searchEditText.getText().toString();

                        EmailDataSet messageDB = fragment.messageDatabase;
                        Cursor mailboxCursor = fragment.queryMessages(messageDB, 3, searchword);
                        if (mailboxCursor != null) {
                            fragment.messageAdapter.loadCursor(mailboxCursor);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment", "mOnBtnSearchListener - Exception=" + e.getMessage(), e);
            }
        }
    }
}
