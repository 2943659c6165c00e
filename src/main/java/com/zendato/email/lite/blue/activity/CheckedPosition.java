/*
 * Record of one checked row; every field but read is final, so only the read state can change once
 * built.
 */
package com.zendato.email.lite.blue.activity;

/**
 * A selected row of a message list: its list position, the message's account, mailbox and id,
 * and whether it is read.
 */
final class CheckedPosition {
    /**
     * The list index at creation; being final, it is not updated if the list changes.
     */
    final int position;
    final long accountKey;
    final long mailboxKey;
    final long messageId;
    boolean read;

    CheckedPosition(int position, long accountKey, long mailboxKey, long messageId, boolean read) {
        this.position = position;
        this.accountKey = accountKey;
        this.mailboxKey = mailboxKey;
        this.messageId = messageId;
        this.read = read;
    }
}
