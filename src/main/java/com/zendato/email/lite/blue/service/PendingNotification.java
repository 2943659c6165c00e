/*
 * An immutable record of one account and mailbox pair, with the mailbox type, held in the pending
 * new-mail list; its fields are set once in the constructor.
 */
package com.zendato.email.lite.blue.service;

/**
 * One account and mailbox with new mail waiting in the new-mail notification. NotifyTask adds at
 * most one for each account and mailbox pair; the RESET action clears them all.
 */
final class PendingNotification {
    final long accountId;
    final long mailboxId;
    final int mailboxType;

    PendingNotification(long accountId, long mailboxId, int mailboxType) {
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.mailboxType = mailboxType;
    }
}
