/*
 * Runs one credential validation on the proxy's remote service. It passes the stored android id,
 * host, username, password, objectPointer and both flags unchanged. It stores the returned int in
 * the proxy's result field, the same field AutoDiscoverTask writes its Bundle to.
 */
package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.theme.DebugLog;

final class ValidateTask implements Runnable {
    final EmailServiceProxy proxy;
    private final String androidId;
    private final String host;
    private final String username;
    private final String password;
    private final int objectPointer;
    private final boolean flag1;
    private final boolean flag2;

    ValidateTask(
            EmailServiceProxy proxy,
            String androidId,
            String host,
            String username,
            String password,
            int objectPointer,
            boolean flag1,
            boolean flag2) {
        this.proxy = proxy;
        this.androidId = androidId;
        this.host = host;
        this.username = username;
        this.password = password;
        this.objectPointer = objectPointer;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    @Override
    public void run() {
        try {
            // With NullEmailServiceBinder as the remote service this stores 0. With a null
            // remoteService, the NullPointerException is caught below and result keeps its earlier
            // value.
            this.proxy.result = this.proxy.remoteService.validate(
                    this.androidId,
                    this.host,
                    this.username,
                    this.password,
                    this.objectPointer,
                    this.flag1,
                    this.flag2);
        } catch (Exception exception) {
            // The error is only logged, and only when file logging is on. The only sign of failure
            // the caller has is an unchanged result.
            if (DebugLog.logToFileEnabled) {
                DebugLog.error(
                        "EmailServiceProxy",
                        "validate - validate Exception=[" + exception.getMessage() + "]",
                        exception);
            }
        }
    }
}
