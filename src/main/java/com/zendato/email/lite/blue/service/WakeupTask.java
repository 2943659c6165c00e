/*
 * Handles one check-mail wakeup. It restores the sync reports from the intent and starts a
 * watchdog for a non-negative account id. With no network it stops at once; otherwise it syncs
 * that one account if the account has a sync report. When no sync was started, it marks the
 * account synced, sets the next alarm and stops. When syncOneAccount returns true, this task does
 * not stop the service start.
 */
package com.zendato.email.lite.blue.service;

import android.app.AlarmManager;
import android.content.Intent;

import com.zendato.email.lite.blue.theme.DebugLog;

final class WakeupTask implements Runnable {
    final MailService service;
    private final Intent intent;
    private final long accountId;
    private final AlarmManager alarmManager;
    private final int startId;

    WakeupTask(
            MailService service,
            Intent intent,
            long accountId,
            AlarmManager alarmManager,
            int startId) {
        this.service = service;
        this.intent = intent;
        this.accountId = accountId;
        this.alarmManager = alarmManager;
        this.startId = startId;
    }

    @Override
    public void run() {
        // The reports are restored first, so the containsKey check below sees them.
        this.service.restoreSyncReports(this.intent);
        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onStartCommand - [ACTION_CHECK_MAIL] checkAccountId=[");
            stringBuilder.append(this.accountId);
            stringBuilder.append("]");
            DebugLog.info("MailService", stringBuilder.toString());
        }

        // An id below zero, such as -1, skips the watchdog. The id -1 also skips the sync below.
        if (this.accountId >= 0L) {
            MailService.startWatchdog(this.service, this.alarmManager, this.accountId);
        }

        if (!this.service.syncController.isNetworkAvailable()) {
            this.service.stopSelf(this.startId);
        } else {
            boolean flag = false;
            // Example: the id -1, or an id missing from syncReports, leaves flag false and goes
            // straight to marking, rescheduling and stopping.
            if (this.accountId != -1L) {
                boolean flag2;
                synchronized (MailService.syncReports) {
                    flag2 = MailService.syncReports.containsKey(this.accountId);
                }

                if (flag2) {
                    flag = this.service.syncOneAccount(
                            this.service.syncController,
                            this.alarmManager,
                            this.accountId,
                            this.startId);
                }
            }

            if (!flag) {
                // Also runs for the id -1, so markAccountSynced receives -1 in that case.
                MailService.markAccountSynced(this.service, this.accountId);
                this.service.reschedule(this.alarmManager);
                this.service.stopSelf(this.startId);
            }
        }
    }
}
