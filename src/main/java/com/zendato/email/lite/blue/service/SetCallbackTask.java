/*
 * Hands one result callback to the proxy's remote service on whatever thread runs this task.
 */
package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.theme.DebugLog;

final class SetCallbackTask implements Runnable {
    final EmailServiceProxy proxy;
    private final ResultCallback callback;

    SetCallbackTask(EmailServiceProxy proxy, ResultCallback callback) {
        this.proxy = proxy;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Any exception is caught and logged only as a warning, for example a null
            // remoteService before the bind completes. A later connect replays only the proxy's
            // callback field, not this task's argument.
            proxy.remoteService.execute(this.callback);
        } catch (Exception exception) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn(
                        "EmailServiceProxy",
                        "setCallback - setCallback Exception=[" + exception.getMessage() + "]");
            }
        }
    }
}
