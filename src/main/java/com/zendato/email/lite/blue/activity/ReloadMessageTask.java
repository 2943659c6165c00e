/*
 * Reloads the favorite or unread thread view of a query list in the background and merges the rows
 * into the fragment's list. doInBackground reads the cursor into pendingMessages. onSuccess then
 * replaces each list entry that has the same id, appends new ones, and refreshes the adapter.
 * Errors are logged only when file logging is enabled, and a failed load leaves the list
 * unchanged.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

final class ReloadMessageTask extends BackgroundTask {

    public ReloadMessageTask(MailMessageQueryListFragment fragment, TaskContext context) {
        super(context);
        pendingMessages = new ArrayList();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground() {
        return loadMessages();
    }

    @Override
    protected final void onSuccess(Object result) {
        Boolean success = (Boolean) result;
        try {
            if (success) {
                for (Iterator iterator = pendingMessages.iterator(); iterator.hasNext(); ) {
                    MessageItem messageItem = (MessageItem) iterator.next();
                    int size = fragment.messageItems.size();
                    // Example: list ids [5, 7] with pending [7, 9] become [5, new 7, 9].
                    int i = 0;
                    boolean handled = false;
                    while (i < size) {
                        // A cancel during a scan marks the item handled, so it is neither replaced
                        // nor appended.
                        if (isCancelled()) {
                            handled = true;
                            break;
                        }
                        if (((MessageItem) fragment.messageItems.get(i)).id == messageItem.id) {
                            fragment.messageItems.set(i, messageItem);
                            handled = true;
                            break;
                        }
                        i++;
                    }
                    if (!handled)
                        fragment.messageItems.add(messageItem);
                }

                // The adapter is notified once, after the whole merge.
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageQueryListFragment", (new StringBuilder()).append("DispatchEditUnReadMessage.onSuccess - Exception=[").append(e.getMessage()).append("]").toString(), e);
                return;
            }
        }
    }

    private Boolean loadMessages() {
        Cursor cursor = null;
        try {
            // -4 loads favorites and -3 loads unread threads. An accountId of -1 uses the query
            // that takes no account id. Any other mailboxId leaves the cursor null, which gives an
            // empty but successful load.
            if (fragment.mailboxId == -4L) {
                if (fragment.accountId != -1L)
                    cursor = fragment.database.getFavoriteThreadsForAccount(fragment.accountId);
                else
                    cursor = fragment.database.getFavoriteThreads();
            } else if (fragment.mailboxId == -3L)
                if (fragment.accountId != -1L)
                    cursor = fragment.database.getUnreadThreadsForAccount(fragment.accountId);
                else
                    cursor = fragment.database.getUnreadThreads();
            if (cursor != null) {
                while (cursor.moveToNext())
                    pendingMessages.add(MessageItem.fromCursor(cursor));
            }
            return Boolean.valueOf(true);
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageQueryListFragment", (new StringBuilder()).append("ReloadMessageTask.doInBackground - Exception=").append(e.getMessage()).toString(), e);
            }
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        // Reached only after an exception. Any rows already in pendingMessages are then ignored,
        // since onSuccess merges only on true.
        return Boolean.valueOf(false);
    }

    final MailMessageQueryListFragment fragment;
    private ArrayList pendingMessages;
}
