/*
 * Runs one auto-discovery call on the proxy's remote service and stores the returned Bundle in the
 * proxy's result field. ValidateTask writes its int result to the same field.
 */
package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.theme.DebugLog;

final class AutoDiscoverTask implements Runnable {
    final EmailServiceProxy proxy;
    private final String androidId;
    private final String host;

    AutoDiscoverTask(EmailServiceProxy proxy, String androidId, String host) {
        this.proxy = proxy;
        this.androidId = androidId;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            this.proxy.result = this.proxy.remoteService.autoDiscover(this.androidId, this.host);
        } catch (Exception exception) {
            // On any exception, including a remoteService that is still null, result keeps its
            // earlier value. The error is only logged, and only when file logging is on.
            if (DebugLog.logToFileEnabled) {
                DebugLog.error(
                        "EmailServiceProxy",
                        "autoDiscover - autoDiscover Exception=[" + exception.getMessage() + "]",
                        exception);
            }
        }
    }
}
