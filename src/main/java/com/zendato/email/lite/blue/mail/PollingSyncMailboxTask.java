/*
 * Synchronizes one mailbox during a polling run. It reloads the account and mailbox by id and
 * calls the manager's synchronizeMailboxGeneric only when both exist and the mailbox type is not
 * 2. Success and failure are each reported to the optional PollingCallback and to the manager's
 * progress listener under code 2. A failure carries the localized I/O error text, not the
 * exception message.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.controller.PollingCallback;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;

final class PollingSyncMailboxTask extends Command
{

    @Override
    public final void execute()
    {
        // Because the records are reloaded by id when the task runs, a run whose account or
        // mailbox can no longer be found does nothing and sends no notices.
        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
        if(account != null && mailbox != null)
        {
            if(DebugLog.logToFileEnabled)
            {
                new StringBuilder("pollingSynchronizeMailbox - Run SynchronizeMailbox, accountId=[").append(accountId).append("], mailboxType=[").append(mailbox.type).append("]");
                DebugLog.getPendingLogCount();
            }
            // Mailboxes of type 2 are not polled
            if(mailbox.type != 2)
                try
                {
                    manager.synchronizeMailboxGeneric(this, account, mailbox);
                    // If onSyncSucceeded itself throws, the catch block below handles that too, so
                    // the callback then also gets onSyncFailed.
                    if(listener != null)
                        listener.onSyncSucceeded(accountId, mailboxId);
                    if(manager.progressListener != null)
                        manager.progressListener.notifyIntTwoLongsAlt(2, accountId, mailboxId);
                }
                catch(Exception exception)
                {
                    if(DebugLog.logToFileEnabled)
                        DebugLog.error("MessageOperator", "pollingSynchronizeMailbox - Exception=[" + exception.getMessage() + "]", exception);
                    // The exception's own message is only logged; listeners always get this fixed
                    // string.
                    String s = manager.context.getString(R.string.account_setup_failed_ioerror);
                    if(listener != null)
                        listener.onSyncFailed(accountId, mailboxId);
                    if(manager.progressListener != null)
                        manager.progressListener.notifyIntTwoLongsText(2, accountId, mailboxId, s);
                }
        }
    }

    final MessageOperator manager;
    private final long accountId;
    private final long mailboxId;
    private final PollingCallback listener;

    PollingSyncMailboxTask(MessageOperator messageoperator, long l, long l1, long l2, PollingCallback synclistener)
    {
        super(2, l);
        manager = messageoperator;
        accountId = l1;
        mailboxId = l2;
        listener = synclistener;
    }
}
