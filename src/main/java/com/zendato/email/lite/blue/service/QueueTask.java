/*
 * Polling callback for queued syncs. Each success or failure report removes the head of the shared
 * queue under MailService.queueLock. Only the report that leaves the queue empty schedules the
 * next sync and stops the service start. After a failure the next sync is always postponed. After
 * a success it is postponed when the service's syncFinished flag is set; otherwise the account is
 * marked synced and the regular alarm is set again.
 */
package com.zendato.email.lite.blue.service;

import android.app.AlarmManager;

import com.zendato.email.lite.blue.controller.PollingCallback;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Queue;

final class QueueTask implements PollingCallback {
    final MailService service;
    private final Queue queue;
    private final int startId;
    private final AlarmManager alarmManager;

    QueueTask(
            MailService service,
            Queue queue,
            int startId,
            AlarmManager alarmManager) {
        this.service = service;
        this.queue = queue;
        this.startId = startId;
        this.alarmManager = alarmManager;
    }

    @Override
    public void onSyncFailed(long accountId, long mailboxId) {
        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("syncOneAccount - onSyncMailError");
            stringBuilder.append(", account=[" + accountId + "]");
            stringBuilder.append(", mailboxId=[" + mailboxId + "]");
            DebugLog.info("MailService", stringBuilder.toString());
        }

        // Runs before queueLock is taken, so it happens on every failure, even when the queue is
        // not yet empty.
        MailService.markSyncFinished(this.service);
        synchronized (MailService.queueLock) {
            // Queue.poll returns null on an already empty queue. An extra report therefore still
            // reaches the empty branch, postponing and stopping once more.
            this.queue.poll();
            // Example: with three queued syncs, the first two reports only shrink the queue. The
            // third empties it and runs the scheduling below.
            if (this.queue.isEmpty()) {
                if (DebugLog.logToFileEnabled) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("syncOneAccount - onSyncMailError");
                    stringBuilder.append(", mQueuePolling isEmpty TRUE");
                    DebugLog.warn("MailService", stringBuilder.toString());
                }

                try {
                    MailService.postponeSync(this.service, this.alarmManager, accountId);
                } catch (Exception exception) {
                    DebugLog.error(
                            "MailService",
                            "syncOneAccount - Exception=" + exception.getMessage(),
                            exception);
                } finally {
                    // Placed in finally, so the start is stopped even when postponeSync throws,
                    // while queueLock is still held.
                    this.service.stopSelf(this.startId);
                }
            }
        }
    }

    @Override
    public void onSyncSucceeded(long accountId, long mailboxId) {
        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("syncOneAccount - onSyncMailFinish");
            stringBuilder.append(", account=[" + accountId + "]");
            stringBuilder.append(", mailboxId=[" + mailboxId + "]");
            DebugLog.info("MailService", stringBuilder.toString());
        }

        // Unlike onSyncFailed, this path does not reset the sync state.
        synchronized (MailService.queueLock) {
            this.queue.poll();
            if (this.queue.isEmpty()) {
                if (DebugLog.logToFileEnabled) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("syncOneAccount - onSyncMailFinish");
                    stringBuilder.append(", mQueuePolling isEmpty TRUE");
                    DebugLog.warn("MailService", stringBuilder.toString());
                }

                try {
                    // When syncFinished is set, this takes the same postpone path as a failure.
                    // When it is clear, the account's sync is recorded and the regular alarm is
                    // set again.
                    if (this.service.syncFinished) {
                        MailService.postponeSync(this.service, this.alarmManager, accountId);
                    } else {
                        MailService.markAccountSynced(this.service, accountId);
                        this.service.reschedule(this.alarmManager);
                    }
                } catch (Exception exception) {
                    DebugLog.error(
                            "MailService",
                            "syncOneAccount - Exception=" + exception.getMessage(),
                            exception);
                } finally {
                    // As on the failure path, the stop runs even after an exception in either
                    // branch.
                    this.service.stopSelf(this.startId);
                }
            }
        }
    }
}
