/*
 * A change list for the two move codes that also remembers where the moves go. addMove files a
 * move into the map's list for its code and records its target mailbox id once in mailboxIds.
 * getChangesForMailbox then copies out the moves for one target, so a caller can walk mailboxIds
 * and handle each destination's moves together.
 */
package com.zendato.email.lite.blue.mail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pending moves (type 0 or 1) that also collect each distinct target mailbox id.
 */
final class PendingMoveList extends PendingChangeList
{

    /**
     * mailboxIds starts empty and only addMove fills it; plain add leaves it untouched.
     */
    public PendingMoveList(int i)
    {
        super(i);
        mailboxIds = new ArrayList();
    }

    /**
     * Returns a new list of the same type with the moves whose target mailbox id equals the
     * argument; other types give an empty result.
     */
    public final PendingMoveList getChangesForMailbox(long l)
    {
        // The result's mailboxIds stays empty, because entries go in through add rather than
        // addMove.
        PendingMoveList mailkeyindex = new PendingMoveList(type);
        int i = size();
        switch(type)
        {
        case 0:
            for(int j = 0; j < i; j++)
            {
                // The cast assumes every entry of a type-0 list is a PendingMoveToTrash; any other
                // subtype throws ClassCastException.
                PendingMoveToTrash mailkeytype0 = (PendingMoveToTrash)get(j);
                // The target mailbox id is matched, not the message id.
                if(mailkeytype0 != null && mailkeytype0.mailboxId == l)
                    mailkeyindex.add(mailkeytype0);
            }
            break;

        case 1:
            for(int k = 0; k < i; k++)
            {
                PendingMoveToFolder mailkeytype1 = (PendingMoveToFolder)get(k);
                if(mailkeytype1 != null && mailkeytype1.mailboxId == l)
                    mailkeyindex.add(mailkeytype1);
            }
            break;

        default:
            break;
        }
        return mailkeyindex;
    }

    public static void addMove(HashMap hashmap, PendingChange mailkey)
    {
        // Keys whose type has no index in the map are dropped.
        PendingMoveList mailkeyindex = (PendingMoveList)hashmap.get(mailkey.getType());
        if(mailkeyindex != null)
            switch(mailkey.getType())
            {
            case 0:
                PendingMoveToTrash mailkeytype0 = (PendingMoveToTrash)mailkey;
                // Ids keep each target mailbox once, while every move is still added, so one mailbox can map to
                // several keys.
                if(!mailkeyindex.mailboxIds.contains(Long.valueOf(mailkeytype0.mailboxId)))
                    mailkeyindex.mailboxIds.add(Long.valueOf(mailkeytype0.mailboxId));
                mailkeyindex.add(mailkey);
                break;

            case 1:
                PendingMoveToFolder mailkeytype1 = (PendingMoveToFolder)mailkey;
                if(!mailkeyindex.mailboxIds.contains(Long.valueOf(mailkeytype1.mailboxId)))
                    mailkeyindex.mailboxIds.add(Long.valueOf(mailkeytype1.mailboxId));
                mailkeyindex.add(mailkey);
                break;

            default:
                break;
            }
    }

    /**
     * Distinct target ids in first-seen order; e.g. moves to 7, 9, 7 leave [7, 9] while the list
     * holds all three moves.
     */
    public ArrayList mailboxIds;
}
