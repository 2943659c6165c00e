/*
 * Single-method callback; TrashMoveCollector implements it to queue one delete per finished
 * change.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Called once per pending change that is done (sent, or dropped so it is not retried).
 */
public interface PendingChangeCallback
{

    public abstract void onChangeDone(PendingChange change);
}
