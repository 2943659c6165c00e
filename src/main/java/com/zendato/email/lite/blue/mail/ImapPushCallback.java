/*
 * Passes push events for one account on to a MessageOperator. A pushed folder and a synced folder
 * both go to the manager's onPushMessagesArrived with the stored account id. A stopped push stops
 * the account's pusher only when the mailbox has type 0, and then restarts the watchdog. Heartbeat
 * notifications go straight to MailServicePush.sleep.
 */
package com.zendato.email.lite.blue.mail;

import android.content.Context;

import com.zendato.email.lite.blue.common.Heartbeat;
import com.zendato.email.lite.blue.service.MailServicePush;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;

final class ImapPushCallback
    implements PushCallback
{

    public ImapPushCallback(MessageOperator messageoperator, Context context1, long l, MessageOperator messageoperator1)
    {
        owner = messageoperator;
        context = null;
        accountId = -1L;
        manager = null;
        context = context1;
        accountId = l;
        manager = messageoperator1;
    }

    @Override
    public final Context getContext()
    {
        return context;
    }

    @Override
    public final long getAccountId()
    {
        return accountId;
    }

    @Override
    public final void onFolderPushed(long l, RemoteFolder remotefolder)
    {
        if(DebugLog.logToFileEnabled)
            DebugLog.getPendingLogCount();
        // Both folder callbacks end in this same manager call, so a push and a sync of a folder
        // are handled alike.
        manager.onPushMessagesArrived(accountId, l, remotefolder);
    }

    @Override
    public final void onFolderSynced(long l, RemoteFolder remotefolder)
    {
        if(DebugLog.logToFileEnabled)
            DebugLog.info("MessageOperator", "[ImapPushMessageCallback] onSyncFolder - Call onSyncFolder");
        manager.onPushMessagesArrived(accountId, l, remotefolder);
    }

    @Override
    public final void onPushStopped(long l)
    {
        Mailbox mailbox = Mailbox.restoreMailboxWithId(l);
        if(DebugLog.logToFileEnabled)
            DebugLog.warn("MessageOperator", "[ImapPushMessageCallback] onSetPushActive - Pusher Is Stopped, folderName=[" + (mailbox != null ? mailbox.serverId : null) + "]");
        // If the mailbox lookup gives null or a type other than 0, the pusher is left running, but
        // the watchdog below is started in every case.
        if(mailbox != null && mailbox.type == 0)
            manager.stopPusher(accountId);
        MailServicePush.startWatchdog(context);
    }

    @Override
    public final void onPushNotify(Heartbeat heartbeat, long l)
    {
        MailServicePush.sleep(context, heartbeat, l);
    }

    /**
     * owner and manager are separate references, both given by the creator; only manager is called
     * in this class.
     */
    final MessageOperator owner;
    private Context context;
    private long accountId;
    private MessageOperator manager;
}
