/*
 * A pending change with type code 1 that also carries its target mailbox's local id and server id;
 * PendingMoveList groups these by mailboxId.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Key with type code 1 that also carries a mailboxId and a mailboxServerId.
 */
final class PendingMoveToFolder extends PendingChange
{

    @Override
    public final int getType()
    {
        return 1;
    }

    public PendingMoveToFolder(long l, String s, long l1, String s1)
    {
        super(l, s);
        mailboxId = l1;
        mailboxServerId = s1;
    }

    public long mailboxId;
    public String mailboxServerId;
}
