/*
 * Deletes one message on a background thread. It loads the message record by id, then removes the
 * message locally or through the mailing controller, depending on the action code, the fragment's
 * mailbox type and whether the owning account is POP3. The record is returned so that onSuccess
 * can send a deletion notification with its account and mailbox keys; a null return means no
 * notification is sent.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

final class DeleteMessageTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {

        MessageRecord message = null;
        Account account;

        // Retrieve message
        message = MessageRecord.getById(messageId);

        // An unknown id leaves message null; nothing is deleted and nothing is notified.
        if (message != null) {
            // Action 1 and mailbox types 3 and 2 are only deleted locally
            if (action == 1
                    || fragment.mailboxType == 3
                    || fragment.mailboxType == 2) {

                // Local deletion uses the record's accountKey directly and never looks up the
                // account.
                fragment.mailingController.deleteMessageComplete(message.accountKey, message.id);

            } else {
                account = fragment.findAccount(message.accountKey);

                if (account != null) {
                    // Delete in server
                    if (account.isPop3()) {
                        // For POP3, action 2 purges through purgeTrashedMessage, and every other
                        // action goes through the policy-aware delete.
                        if (action == 2) {
                            fragment.mailingController.purgeTrashedMessage(account, message);

                        } else {
                            fragment.mailingController.deleteMessageWithPolicy(account, message);
                        }

                    } else {
                        // Non-POP3 accounts are deleted by account key and message id.
                        fragment.mailingController.deleteMessage(message.accountKey, message.id);
                    }
                } else {
                    // Clearing the record when no account is found makes the task report that
                    // nothing was deleted.
                    message = null;
                }
            }
        }

        return message;
    }

    @Override
    protected final void onSuccess(Object result) {
        MessageRecord message = (MessageRecord) result;

        if (message != null) {
            try {
                // Takes the account and mailbox keys from the message itself, but the mailbox type
                // from the fragment.
                MailingController.notifyMessageDeleted(message.accountKey, message.mailboxKey, fragment.mailboxType, message.id);
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailMessageListFragment", "DispatchEditDeleteMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

    /**
     * action selects the deletion path as coded in doInBackground.
     */
    public DeleteMessageTask(final MailMessageListFragment fragment, TaskContext activity,
                              long messageId, int action) {
        super(activity);
        this.fragment = fragment;
        this.messageId = messageId;
        this.action = action;
    }

    private long messageId = -1L;
    private final int action;

    final MailMessageListFragment fragment;

}
