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
 * Holds paging state and moves or copies messages from blocked senders during sync.
 */
final class SpamFilter
{

    public SpamFilter(Context context, int i)
    {
        movedToSpam = false;
        maxCount = 0;
        position = 0;
        enabled = false;
        batchSize = 64;
        senderStore = SenderFilterStore.getInstance(context);
        pendingRanges = new ArrayList();
        // The argument replaces the default of 64; only a value of 0 enables the spam moves below.
        batchSize = i;
    }

    public final int advance()
    {
        // Steps forward but never past maxCount; with maxCount 3 and position 2, this stays at 3.
        position = position + 1 < maxCount ? position + 1 : maxCount;
        return position;
    }

    public final boolean hasPendingRanges()
    {
        return !pendingRanges.isEmpty();
    }

    public final boolean canLoadMore()
    {
        // False while disabled or once maxCount reaches 0.
        return enabled && maxCount > 0;
    }

    public final void addRange(long l, long l1)
    {
        pendingRanges.add(new SortableLongPair(l, l1));
    }

    // Returns at most 15 ids, highest rank first
    public final long[] getTopRangeIds()
    {
        // Sorting reorders the shared list in place, so callers see it sorted afterwards.
        Collections.sort(pendingRanges);
        long al[];
        // More than 15 ranges are cut to the top 15; with 20 queued, only the first 15 after
        // sorting are returned.
        if(pendingRanges.size() > 15)
        {
            al = new long[15];
            for(int j = 0; j < 15; j++)
                al[j] = ((SortableLongPair)pendingRanges.get(j)).id;

            return al;
        }
        al = new long[pendingRanges.size()];
        for(int i = 0; i < al.length; i++)
            al[i] = ((SortableLongPair)pendingRanges.get(i)).id;

        return al;
    }

    public final boolean preventSpam(ContentResolver contentresolver, long l, MessageRecord messagerecord, String s)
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
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("mailboxKey", Long.valueOf(l));
                        // Moves the message by rewriting its mailboxKey through the sync URI.
                        contentresolver.update(ContentUris.withAppendedId(MessageRecord.SYNC_CONTENT_URI, messagerecord.id), contentvalues, null, null);
                        movedToSpam = true;
                        // Each moved message lowers the remaining count, stopping at 0.
                        if(maxCount > 0)
                            maxCount--;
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

    // Inserts a copy with status 3 and moves the original to the given mailbox in one batch
    public final boolean copyToSpam(ContentResolver contentresolver, long l, MessageRecord messagerecord, String s)
    {
        // Same preconditions as preventSpam: batch size 0 and a real target mailbox.
        if(batchSize == 0 && l != -1L)
        {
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
                        MessageRecord copy = new MessageRecord();
                        copy.accountKey = messagerecord.accountKey;
                        copy.mailboxKey = messagerecord.mailboxKey;
                        // The inserted copy keeps the old mailbox and server id with status 3 and
                        // pending set; the original row moves to the target.
                        copy.status = 3;
                        copy.pending = true;
                        copy.serverId = messagerecord.serverId;
                        ContentValues contentvalues = copy.toContentValues();
                        arraylist.add(ContentProviderOperation.newInsert(MessageRecord.CONTENT_URI).withValues(contentvalues).build());
                        ContentValues contentvalues1 = new ContentValues();
                        contentvalues1.put("mailboxKey", Long.valueOf(l));
                        arraylist.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messagerecord.id)).withValues(contentvalues1).build());
                        if(!arraylist.isEmpty())
                        {
                            // Both operations go in one batch, so the copy and the move are
                            // applied together.
                            contentresolver.applyBatch("com.zendato.email.lite.blue.provider", arraylist);
                            movedToSpam = true;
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
    public final ArrayList pendingRanges;
    public boolean movedToSpam;
    public int maxCount;
    public int position;
    public boolean enabled;
    public int batchSize;
}
