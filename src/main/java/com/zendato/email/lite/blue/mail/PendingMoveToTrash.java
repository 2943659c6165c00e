/*
 * A pending change with type code 0 that also carries its target mailbox's local id and server id;
 * PendingMoveList groups these by mailboxId.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 0 that also carries a mailboxId and a mailboxServerId.
 */
final class PendingMoveToTrash extends PendingChange
{

    @Override
    public final int getType()
    {
        return 0;
    }

    public PendingMoveToTrash(long l, String s, long l1, String s1)
    {
        super(l, s);
        mailboxId = l1;
        mailboxServerId = s1;
    }

    public long mailboxId;
    public String mailboxServerId;
}
