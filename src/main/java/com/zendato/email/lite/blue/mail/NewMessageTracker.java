/*
 * Tracks the new messages of one sync. Callers queue pairs with addNewMessage, and
 * getNotificationInfo sorts the queue and returns up to 15 ids from it. newMessageCount, position
 * and enabled are public counters that the caller sets and that getFetchedCount and
 * reportsProgress read. filterMessage and filterPop3Message check the first sender address against
 * SenderFilterStore and, on a match, move the message to the given mailbox and set
 * needsPendingUpdates. filterMessage also lowers newMessageCount, so getFetchedCount clamps to the
 * smaller total. The queue is never pruned here, so filtered messages still count toward
 * hasNewMessages.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.SenderFilterStore;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Counts and collects the new messages of one sync for the notification and the progress reports,
 * and moves or copies messages from blocked senders to the junk mailbox.
 */
final class NewMessageTracker
{

    /**
     * Progress reporting starts off and both counters start at 0; the sender filter store comes
     * from SenderFilterStore.getInstance for the given context.
     */
    public NewMessageTracker(Context context, int i)
    {
        needsPendingUpdates = false;
        newMessageCount = 0;
        position = 0;
        enabled = false;
        batchSize = 64;
        senderStore = SenderFilterStore.getInstance(context);
        newMessages = new ArrayList();
        // The argument replaces the default of 64; only a value of 0 enables the spam moves below.
        batchSize = i;
    }

    /**
     * Each call advances position by one and returns it; if filterMessage has lowered
     * newMessageCount below position, e.g. position 3 and count 2, the next call drops position to
     * 2.
     */
    public final int getFetchedCount()
    {
        // Steps forward but never past newMessageCount; with newMessageCount 3 and position 2, this
        // stays at 3.
        position = position + 1 < newMessageCount ? position + 1 : newMessageCount;
        return position;
    }

    /**
     * Only addNewMessage fills the list, so messages moved by the filter methods still count here.
     */
    public final boolean hasNewMessages()
    {
        return !newMessages.isEmpty();
    }

    public final boolean reportsProgress()
    {
        // False while disabled or once newMessageCount reaches 0.
        return enabled && newMessageCount > 0;
    }

    /**
     * Duplicates are not checked, so adding the same pair twice yields its id twice in
     * getNotificationInfo.
     */
    public final void addNewMessage(long l, long l1)
    {
        newMessages.add(new SortableLongPair(l, l1));
    }

    // Returns at most 15 ids, highest rank first
    public final long[] getNotificationInfo()
    {
        // Sorting reorders the shared list in place, so callers see it sorted afterwards.
        Collections.sort(newMessages);
        long al[];
        // More than 15 ranges are cut to the top 15; with 20 queued, only the first 15 after
        // sorting are returned.
        if(newMessages.size() > 15)
        {
            al = new long[15];
            for(int j = 0; j < 15; j++)
                al[j] = ((SortableLongPair)newMessages.get(j)).id;

            return al;
        }
        // Up to 15 entries are all copied in sorted order; an empty queue gives a zero-length
        // array.
        al = new long[newMessages.size()];
        for(int i = 0; i < al.length; i++)
            al[i] = ((SortableLongPair)newMessages.get(i)).id;

        return al;
    }

    /**
     * l is the target mailbox id and s the packed sender string; the result is true only once the
     * update has been issued. Any exception from unpacking, the filter lookup or the update is
     * logged when file logging is on and ends in false.
     */
    public final boolean filterMessage(ContentResolver contentresolver, long l, MessageRecord messagerecord, String s)
    {
        // An id of -1 means no target mailbox, and the check is skipped.
        if(batchSize == 0 && l != -1L)
        {
            try
            {
                EmailAddress aemailaddress[] = EmailAddress.unpack(s);
                // Only the first address in the packed sender string is checked.
                if(aemailaddress.length > 0)
                {
                    String s1 = aemailaddress[0].address;
                    if(senderStore.isSpamSender(s1))
                    {
                        if(DebugLog.logToFileEnabled)
                            DebugLog.warn("MessageOperator", "preventSenderSpamMessage - move to Spam, sender=[" + s1 + "]");
                        // Only mailboxKey is written, so the row keeps its other columns.
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("mailboxKey", Long.valueOf(l));
                        // Moves the message by rewriting its mailboxKey through the synced URI, which also
                        // records a pending update, so the move reaches the server.
                        contentresolver.update(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messagerecord.id), contentvalues, null, null);
                        needsPendingUpdates = true;
                        // Each moved message lowers the remaining count, stopping at 0.
                        if(newMessageCount > 0)
                            newMessageCount--;
                        return true;
                    }
                }
            }
            catch(Exception exception)
            {
                if(DebugLog.logToFileEnabled)
                    DebugLog.error("MessageOperator", "Exception = " + exception.getMessage(), exception);
            }
        }
        return false;
    }

    // Inserts a copy with load state 3 and moves the original to the given mailbox in one batch
    public final boolean filterPop3Message(ContentResolver contentresolver, long l, MessageRecord messagerecord, String s)
    {
        // Same preconditions as preventSpam: batch size 0 and a real target mailbox.
        if(batchSize == 0 && l != -1L)
        {
            // Unlike filterMessage, a match here leaves newMessageCount unchanged and writes
            // through CONTENT_URI, not the synced URI.
            try
            {
                EmailAddress aemailaddress[] = EmailAddress.unpack(s);
                if(aemailaddress.length > 0)
                {
                    String s1 = aemailaddress[0].address;
                    if(senderStore.isSpamSender(s1))
                    {
                        if(DebugLog.logToFileEnabled)
                            DebugLog.warn("MessageOperator", "deleteNaverSpamMessage - move to Spam, sender=[" + s1 + "]");
                        ArrayList<ContentProviderOperation> arraylist = new ArrayList<>();
                        // The copy gets only account, mailbox, load state, read flag and server
                        // id; all its other fields keep MessageRecord's defaults.
                        MessageRecord copy = new MessageRecord();
                        copy.accountKey = messagerecord.accountKey;
                        copy.mailboxKey = messagerecord.mailboxKey;
                        // The inserted copy keeps the old mailbox and server id with load state 3 and
                        // marked read; the original row moves to the target.
                        copy.flagLoaded = 3;
                        copy.flagRead = true;
                        copy.serverId = messagerecord.serverId;
                        ContentValues contentvalues = copy.toContentValues();
                        // The insert is queued before the update, and applyBatch runs the
                        // operations in list order.
                        arraylist.add(ContentProviderOperation.newInsert(MessageRecord.CONTENT_URI).withValues(contentvalues).build());
                        ContentValues contentvalues1 = new ContentValues();
                        contentvalues1.put("mailboxKey", Long.valueOf(l));
                        // The original row is addressed by its local id, and only its mailboxKey
                        // changes.
                        arraylist.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messagerecord.id)).withValues(contentvalues1).build());
                        if(!arraylist.isEmpty())
                        {
                            // Both operations go in one batch, so the copy and the move are
                            // applied together.
                            contentresolver.applyBatch("com.zendato.email.lite.blue.provider", arraylist);
                            needsPendingUpdates = true;
                            return true;
                        }
                    }
                }
            }
            catch(Exception exception)
            {
                if(DebugLog.logToFileEnabled)
                    DebugLog.error("MessageOperator", "moveMessageToMailbox - Exception=[" + exception.getMessage() + "]", exception);
            }
        }
        return false;
    }

    private final SenderFilterStore senderStore;
    /**
     * Holds SortableLongPair entries; it is public and getNotificationInfo reorders it in place.
     */
    public final ArrayList newMessages;
    /**
     * Set true by either filter method after a write and never reset here.
     */
    public boolean needsPendingUpdates;
    /**
     * Upper bound for position; callers set it, and filterMessage decrements it but never below 0.
     */
    public int newMessageCount;
    public int position;
    /**
     * Only reportsProgress reads this, and nothing in this class sets it true.
     */
    public boolean enabled;
    public int batchSize;
}
