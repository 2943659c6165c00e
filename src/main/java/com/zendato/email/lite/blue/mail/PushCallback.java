/*
 * Declares the events a push watcher raises for an account: a folder pushed or synced, a push
 * stopped for a mailbox id, and a heartbeat notice.
 */
package com.zendato.email.lite.blue.mail;

import android.content.Context;

import com.zendato.email.lite.blue.common.Heartbeat;

public interface PushCallback
{

    public abstract Context getContext();

    public abstract void onPushStopped(long l);

    public abstract void onFolderPushed(long l, RemoteFolder remotefolder);

    public abstract void onPushNotify(Heartbeat heartbeat, long l);

    public abstract long getAccountId();

    public abstract void onFolderSynced(long l, RemoteFolder remotefolder);
}
