/*
 * Deletes every message of one thread or search result on a background thread. The message ids are
 * fetched from the fragment's message database using the account id and the folder and search text
 * in the query args. The messages are then either removed locally or deleted through the mailing
 * controller, with a POP3 path chosen by account type. Completion sends a messages-removed
 * notification for the fragment's current mailbox.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;

final class DeleteGroupMessagesTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {
        boolean result = false;
        ArrayList messages;
        Account account;

        // An empty id list returns false before any controller call is made.
        messages = fragment.messageDatabase.getThreadMessageIdList(accountId, query.folderId, query.searchText);
        if (messages.isEmpty()) {
            return result;
        }
        result = true;
        // Mailbox types 3 and 2 are only deleted locally
        if (!localOnly && fragment.mailboxType != 3
                && fragment.mailboxType != 2) {

            // A missing account makes the task return false even though messages were found.
            account = fragment.findAccount(accountId);

            if (account != null) {
                // POP3 accounts delete through the policy-aware call, which needs the full
                // Account; other accounts delete by id alone.
                if (account.isPop3()) {
                    fragment.mailingController.deleteMessagesWithPolicy(account, messages);

                } else {
                    fragment.mailingController.deleteMessages(accountId, messages);
                }

            } else {
                result = false;
            }
        } else {
            // This path does no account lookup, so it deletes even when the account no longer
            // exists.
            fragment.mailingController.deleteMessagesComplete(accountId, messages);
            result = true;
        }

        return result;
    }

    /**
     * The result is not inspected, and the notification uses the fragment's accountId rather than
     * the task's accountId. A failure to notify is only logged, and only when file logging is on.
     */
    @Override
    protected final void onSuccess(Object result) {

        try {
            MailingController.notifyMessagesRemoved(fragment.accountId,
                    fragment.mailboxId, fragment.mailboxType);
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment",
                        "DispatchEditDeleteGroupMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * id is the account id passed to the database query and to the delete calls.
     */
    public DeleteGroupMessagesTask(final MailMessageListFragment fragment, TaskContext context,
                                    long id, MessageActionArgs args, boolean localOnly) {
        super(context);
        this.fragment = fragment;
        this.accountId = id;
        this.query = args;
        this.localOnly = localOnly;
    }

    private long accountId = -1;
    private MessageActionArgs query = null;
    private boolean localOnly = false;
    final MailMessageListFragment fragment;
}
