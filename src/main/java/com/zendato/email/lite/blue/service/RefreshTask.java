/*
 * Refreshes push. It calls removeById on every pusher the controller reports, passing the current
 * elapsed-realtime time. It then refreshes the accounts, and either schedules pushers again or,
 * when push is off, stops the service start.
 */
package com.zendato.email.lite.blue.service;

import android.os.SystemClock;

import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.mail.KeyCollection;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Collection;

final class RefreshTask implements Runnable {
    final MailServicePush service;
    private final MailingController controller;
    private final int startId;

    RefreshTask(
            MailServicePush service,
            MailingController controller,
            int startId) {
        this.service = service;
        this.controller = controller;
        this.startId = startId;
    }

    @Override
    public void run() {
        if (DebugLog.debugEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onStartCommand - [ACTION_REFRESH_PUSHER] refresh Pusher");
            DebugLog.info("MailServicePush", stringBuilder.toString());
        }

        // Every pusher receives the same timestamp, so all of them compare against one instant.
        long elapsedTime = SystemClock.elapsedRealtime();
        // The raw cast requires getPushers to yield KeyCollection elements; any other element type
        // throws ClassCastException inside the loop.
        for (KeyCollection pusher : (Collection<KeyCollection>) this.controller.getPushers()) {
            pusher.removeById(elapsedTime);
        }

        MailServicePush.refreshAccounts(this.controller);
        // Push state is read after refreshAccounts, so a refresh that turns push off ends in
        // stopSelf. When push stays on, pushers are scheduled and this task never calls stopSelf.
        if (this.controller.isPushEnabled()) {
            MailServicePush.schedulePushers(this.service, this.controller);
        } else {
            this.service.stopSelf(this.startId);
        }
    }
}
