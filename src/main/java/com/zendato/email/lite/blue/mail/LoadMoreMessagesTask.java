/*
 * Runs the manager's loadMoreMailboxGeneric for one account and mailbox as a Command and reports
 * progress under code 4. A start notice goes out first, a text notice follows on failure, and the
 * finally block sends a finish notice in every case. A failure message that begins with "-ERR" is
 * passed on as it is. Any other failure, including one with a null or empty message, gets the
 * localized I/O error string.
 */
package com.zendato.email.lite.blue.mail;

import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;

final class LoadMoreMessagesTask extends Command
{

    @Override
    public final void execute()
    {
        // The start notice is sent before the try, so the finish notice in the finally block
        // always has a matching start.
        if(manager.progressListener != null)
            manager.progressListener.notifyIntTwoLongs(4, accountId, mailboxId);
        try
        {
            manager.loadMoreMailboxGeneric(this, account, mailbox);
        }
        catch(Exception exception)
        {
            if(DebugLog.logToFileEnabled)
                DebugLog.error("MessageOperator", "dispatchLoadMoreMessages - Exception=[" + exception.getMessage() + "]", exception);
            // With no progress listener set, a failure is only logged, and the finally block skips
            // its notice as well.
            if(manager.progressListener != null)
            {
                String s = exception.getMessage();
                // Server error replies are passed on as they are
                if(!TextUtils.isEmpty(s) && s.startsWith("-ERR"))
                {
                    manager.progressListener.notifyIntTwoLongsText(4, accountId, mailboxId, s);
                    // Returning here still runs the finally block, so the finish report follows
                    // the failure report.
                    return;
                }
                // An exception with a null or empty message also ends up here, so the listener
                // always gets some text.
                String s1 = manager.context.getString(R.string.account_setup_failed_ioerror);
                manager.progressListener.notifyIntTwoLongsText(4, accountId, mailboxId, s1);
            }
            return;
        }
        finally
        {
            if(manager.progressListener != null)
                manager.progressListener.notifyIntTwoLongsAlt(4, accountId, mailboxId);
        }
    }

    final MessageOperator manager;
    private final long accountId;
    private final long mailboxId;
    private final EmailContent.Account account;
    private final Mailbox mailbox;

    LoadMoreMessagesTask(MessageOperator messageoperator, long l, long l1, long l2, EmailContent.Account account1, Mailbox mailbox1)
    {
        super(4, l);
        manager = messageoperator;
        accountId = l1;
        mailboxId = l2;
        account = account1;
        mailbox = mailbox1;
    }
}
