/*
 * Builds the message list cursor on a background thread and hands it to the fragment's adapter.
 * queryMessages chooses a query from the fragment's mailboxKind and mailboxId: either one mailbox
 * or a combined view across accounts, selected by special negative ids. On the first page it also
 * stores a message count in fragment.pendingLoads, which onSuccess writes into the title and, for
 * a single mailbox, into the footer. Cancellation is checked both before and after the query.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.DebugLog;

final class MessageListLoader extends BackgroundTask {

    /**
     * firstPage decides whether counts are recomputed and the title refreshed; later pages only
     * swap the cursor.
     */
    public MessageListLoader(final MailMessageListFragment fragment, TaskContext context,
                             boolean firstPage) {
        super(context);

        this.fragment = fragment;
        this.firstPage = firstPage;
    }

    /**
     * Returns a cursor to the messages to be displayed. Runs as a background task.
     */
    @Override
    protected final Object doInBackground() {
        return queryMessages();
    }

    @Override
    protected final void onSuccess(Object result) {
        Cursor cursor = (Cursor) result;
        if (cursor != null) {
            try {
                // The title uses pendingLoads as written by queryMessages during this same task.
                if (firstPage) {
                    fragment.titleNameView.setText(MailMessageListFragment.formatTitleWithCount(
                            fragment.titleText, fragment.pendingLoads));

                    if (fragment.mailboxKind == 1) {
                        fragment.updateFooterCount(fragment.mailboxId);
                    }
                }
                // Errors here are always logged, not only when file logging is on.
                fragment.messageAdapter.changeCursor(cursor);
                fragment.messageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                DebugLog.error("MailMessageListFragment", "DispatchDataSetChanged - Exception=" + e.getMessage(), e);
            }
        }
    }

    private Cursor queryMessages() {
        Cursor result = null;
        Cursor cursor = null;

        // A task cancelled before it starts skips the database entirely.
        if (isCancelled()) {
            return null;
        }

        try {
            if (fragment.mailboxKind == 1) {
                if (firstPage) {
                    // Only the first page recounts, so later pages keep the earlier count.
                    fragment.pendingLoads = fragment.messageDatabase.countMessagesInMailbox(fragment.mailboxId);
                }
                cursor = fragment.messageDatabase.getThreadCursor(fragment.useAllAccounts, fragment.accountId, fragment.mailboxId);
            } else {
                new StringBuilder("getListMessageQuery - [LIST_QUERY_ALL] mMailboxType=[").append(fragment.mailboxType)
                        .append("]");
                DebugLog.getPendingLogCount();

                // Combined views over all accounts
                if (fragment.mailboxId == -2L) {
                    if (firstPage) {
                        fragment.pendingLoads = fragment.messageDatabase.countAllMessages();
                    }
                    cursor = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 0);

                } else if (fragment.mailboxId == -5L) {
                    // The -5, -7 and -6 views leave pendingLoads as it was, so a first page for
                    // them shows whatever count was stored last.
                    cursor = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 3);

                } else if (fragment.mailboxId == -7L) {
                    cursor = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 1);

                } else if (fragment.mailboxId == -6L) {
                    cursor = fragment.messageDatabase.getThreadCursorByType(fragment.useAllAccounts, 2);

                } else if (fragment.mailboxId == -8L) {
                    if (firstPage) {
                        fragment.pendingLoads = fragment.messageDatabase.countMessagesByIds(fragment.messageIds);
                    }
                    // messageIds holds mailbox ids for this view, as it does in CheckMailTask.
                    cursor = fragment.messageDatabase.getThreadCursorForMailboxes(fragment.useAllAccounts, fragment.messageIds);
                } else {
                    // An unrecognised mailboxId leaves the cursor null, so the adapter is not
                    // changed.
                    DebugLog.warn("MailMessageListFragment", "getListMessageQuery - mMailboxKey Is INVALID");
                }
            }

            result = cursor;
        } catch (Exception e) {
            DebugLog.error("MailMessageListFragment", "getListMessageQuery - Exception", e);
        } finally {
            // A cancellation that arrives during the query closes the open cursor and returns
            // null, so onSuccess is never handed a closed cursor.
            if (isCancelled()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    result = null;
                }
            }
        }

        return result;
    }

    final MailMessageListFragment fragment;

    private boolean firstPage = false;

}
