/*
 * Android ServiceConnection for one EmailServiceProxy. When the bind completes, it stores the
 * binder as the proxy's remoteService and replays the proxy's callback, if one is set. It then
 * starts a new thread that runs the proxy's pending task through ConnectTask. Both connect and
 * disconnect only build their log text; neither one writes that text anywhere.
 */
package com.zendato.email.lite.blue.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zendato.email.lite.blue.theme.DebugLog;

final class EmailServiceConnection implements ServiceConnection {
    final EmailServiceProxy proxy;

    EmailServiceConnection(EmailServiceProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the bound service to return an EmailServiceBinder; any other IBinder
        // throws ClassCastException here, before the callback or the pending task run.
        this.proxy.remoteService = ((EmailServiceBinder) service);
        // A callback set on the proxy before the bind finished is delivered now, once the binder
        // exists.
        if (this.proxy.callback != null) {
            this.proxy.remoteService.execute(this.proxy.callback);
        }

        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[REQ_SERVICE] EmailServiceConnection.onServiceConnected");
            stringBuilder.append(" - Bind Server, Connected Server=[");
            stringBuilder.append(this.proxy.serviceClass.getSimpleName());
            stringBuilder.append("]");
            DebugLog.getPendingLogCount();
        }

        // Android delivers ServiceConnection callbacks on the main thread, so the pending task is
        // moved to its own thread.
        new Thread(new ConnectTask(this)).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnection clears nothing: remoteService still holds the old binder afterwards.
        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[REQ_SERVICE] EmailServiceConnection.onServiceDisconnected");
            stringBuilder.append(" - UnBind Server, Disconnected Server=[");
            stringBuilder.append(this.proxy.serviceClass.getSimpleName());
            stringBuilder.append("]");
            DebugLog.getPendingLogCount();
        }
    }
}
