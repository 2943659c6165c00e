/*
 * Declares callbacks for a sync's status changes and for progress given as two long values.
 */
package com.zendato.email.lite.blue.mail;

public interface SyncProgressListener
{

    public abstract void onStatusChanged(int i);

    public abstract void onSyncProgress(long l, long l1);
}
