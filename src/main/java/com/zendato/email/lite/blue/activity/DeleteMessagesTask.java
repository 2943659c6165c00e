/*
 * Deletes every message selected in the list fragment, grouped by account. doInBackground does
 * nothing while the mailing controller reports a running sync. Otherwise it builds a map from
 * account key to message ids out of selectedMap and issues one delete call per account, either
 * locally or on the server. The Boolean it returns decides whether onSuccess sends a
 * messages-removed notification for the fragment's current mailbox.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

final class DeleteMessagesTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {

        boolean result = false;
        HashMap<Long, ArrayList<Long>> allMessageIds = null;
        ArrayList<Long> messagesList = null;
        Account account;

        // With a sync running, nothing is deleted and false suppresses the notification.
        if (fragment.mailingController.isSyncRunning()) {
            return false;
        }

        // For example, selections (account 1, message 10), (account 2, message 20) and (account 1,
        // message 11) give {1: [10, 11], 2: [20]}.
        allMessageIds = new HashMap<Long, ArrayList<Long>>();

        // Group the selected messages by account.
        Enumeration selected = fragment.selectedMap.elements();
        while (selected.hasMoreElements()) {
            CheckedPosition position = (CheckedPosition) selected.nextElement();
            // The first selection seen for an account creates that account's list; later
            // selections append to it.
            if (!allMessageIds.containsKey(position.accountKey)) {
                messagesList = new ArrayList<Long>();
                allMessageIds.put(position.accountKey, messagesList);
                messagesList.add(position.messageId);
            } else {
                allMessageIds.get(position.accountKey).add(position.messageId);
            }
        }

        // HashMap key order is unspecified, so accounts are processed in no fixed order.
        for (Long accountKey : allMessageIds.keySet()) {
            // Get a list of messages that are selected from a common account.
            messagesList = allMessageIds.get(accountKey);

            if (messagesList != null && !messagesList.isEmpty()) {
                // Action 1 and mailbox types 3 and 2 are only deleted locally
                if (action == 1
                        || fragment.mailboxType == 3
                        || fragment.mailboxType == 2) {
                    fragment.mailingController.deleteMessagesComplete(accountKey, messagesList);

                } else {
                    // The account is looked up only for server deletion, because the local path
                    // needs only the key.
                    account = fragment.findAccount(accountKey);

                    // An unknown account skips its group without setting result; the other
                    // accounts are still processed.
                    if (account == null) {
                        // Invalid account
                        continue;
                    }

                    // Delete in server
                    if (account.isPop3()) {
                        if (action == 2) {
                            fragment.mailingController.purgeTrashedMessages(account, messagesList);

                        } else {
                            fragment.mailingController.deleteMessagesWithPolicy(account, messagesList);
                        }

                    } else {
                        fragment.mailingController.deleteMessages(accountKey, messagesList);
                    }
                }

                // true once at least one account's group has reached a delete call.
                result = true;
            }
        }
        allMessageIds.clear();

        return result;
    }

    @Override
    protected final void onSuccess(Object result) {
        // doInBackground returns only Boolean values, so unboxing here cannot meet null.
        Boolean accountSync = (Boolean) result;

        try {

            // If no group was deleted, for example while a sync was running, no notification goes
            // out.
            if (accountSync) {
                MailingController.notifyMessagesRemoved(fragment.accountId, fragment.mailboxId, fragment.mailboxType);
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment", "DispatchEditDeleteMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    DeleteMessagesTask(final MailMessageListFragment fragment, TaskContext context, int action) {
        super(context);
        this.fragment = fragment;
        this.action = action;
    }

    private final int action;
    final MailMessageListFragment fragment;
}
