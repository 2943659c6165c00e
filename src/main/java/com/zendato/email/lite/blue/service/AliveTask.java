/*
 * Runs once per start request. When at least one account is set up for sync, it starts the pusher
 * service and then calls stopSelf with its start id. With no sync accounts it does nothing, not
 * even stop.
 */
package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.provider.EmailDataSet;

final class AliveTask implements Runnable {
    final MailServicePush service;
    private final int startId;

    AliveTask(MailServicePush service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void run() {
        if (EmailDataSet.getInstance().getSyncAccountIds().length > 0) {
            MailServicePush.startPusherService(this.service);
            this.service.stopSelf(this.startId);
        }
    }
}
