/*
 * Runs a mail check on a background thread and returns an unread count. The single argument is the
 * caller's previous unread count, and every updateMailbox call receives it unchanged. The
 * fragment's mailboxKind and mailboxId decide which mailboxes are checked: one mailbox of one
 * account, the mailbox of the fragment's type in every account, or each mailbox id held in
 * messageIds. The fragment's refreshTask is cleared when the task completes.
 */
package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;

final class CheckMailTask extends AsyncTask<Long, Void, Long> {

    /**
     * Runs on the UI thread after doInBackground and always resets fragment.refreshTask, whatever
     * count came back.
     */
    @Override
    protected void onPostExecute(Long result) {
        fragment.refreshTask = null;
    }

    CheckMailTask(final MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Long doInBackground(Long... params) {

        // Stays 0 unless a checked mailbox reports a non-zero count; the mailboxKind 1 branch
        // never assigns it, so that branch always returns 0.
        long result = 0L;
        // The task must be executed with at least one argument; otherwise this index throws.
        final long previousUnreadCount = params[0];
        long currentUnreadCount;
        Account account;
        Mailbox box;

        // 1: single account query, 0: query over all accounts
        if (fragment.mailboxKind == 1) {
            if (DebugLog.logToFileEnabled) {
                new StringBuilder("CheckMailTask.doInBackground - [LIST_QUERY_ACCOUNT] Click CheckMail, mAccountId=[")
                        .append(fragment.accountId).append("]");
                DebugLog.getPendingLogCount();
            }

            account = fragment.findAccount(fragment.accountId);
            box = fragment.findMailbox(fragment.mailboxId);
            currentUnreadCount = fragment.mailingController.updateMailbox(account, box, previousUnreadCount);

            // The callback hears only about a non-zero count, and always gets 0 as the message id.
            if (fragment.callback != null && currentUnreadCount != 0L) {
                fragment.callback.onMessageUpdated(fragment.mailboxId, box.type, 0L);
            }

        } else if (fragment.mailboxKind == 0) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.getPendingLogCount();
            }

            // Any mailboxId other than -8 checks the fragment's mailboxType in every account; -8
            // walks the mailbox ids stored in messageIds instead.
            if (fragment.mailboxId != -8L) {
                if (fragment.accounts == null) {
                    return result;
                }

                for (Account account2 : fragment.accounts) {
                    // A return of -1 means the account has no mailbox of that type, and that
                    // account is skipped.
                    long newMailboxId = Mailbox.findMailboxIdByType(account2.id, fragment.mailboxType);

                    if (newMailboxId != -1) {
                        box = Mailbox.restoreMailboxWithId(newMailboxId);
                        currentUnreadCount = fragment.mailingController.updateMailbox(account2, box, previousUnreadCount);
                        // Counts are not summed; the last non-zero one wins. For example, counts
                        // 3, 0 and 5 in iteration order return 5.
                        if (currentUnreadCount != 0L) {
                            result = currentUnreadCount;
                        }
                    }
                }
            } else {
                if (fragment.messageIds != null && fragment.messageIds.length > 0) {
                    // Each id is resolved to a mailbox, and then to its owning account through
                    // accountKey; ids with no mailbox are skipped.
                    for (long mailboxId : fragment.messageIds) {
                        box = fragment.findMailbox(mailboxId);
                        if (box != null) {
                            account = fragment.findAccount(box.accountKey);
                            currentUnreadCount = fragment.mailingController.updateMailbox(account, box, previousUnreadCount);
                            if (currentUnreadCount != 0L) {
                                result = currentUnreadCount;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Supplies the selection fields and the controller, and is read from the background thread.
     */
    final MailMessageListFragment fragment;
}
