/*
 * Runs on the pusher's thread and drives its shared flags. started marks the thread as live,
 * idling is true only while IDLE blocks, and doneSent and doneInProgress are reset around each
 * IDLE. The timer is acquired for 60 seconds while the thread opens, syncs and handles responses,
 * and released just before IDLE blocks. Each pass ends in an account callback: onFolderSynced
 * after the first open, onFolderPushed after each IDLE, onPushNotify after a failure, and
 * onPushStopped once the loop ends.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.FolderMode;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.List;

/**
 * The IDLE loop of one folder pusher: open the folder, sync it once, then IDLE until the server
 * reports a change (the pusher answers with DONE), hand the folder to the account's callback for
 * a sync, and IDLE again, until the pusher is stopped. A lost connection waits a growing delay
 * before the next try.
 */
final class PusherRunnable implements Runnable {

    /** Read timeout while idling; the pusher is refreshed (DONE) every 14 minutes before it. */
    private static final int IDLE_READ_TIMEOUT = 29 * 60 * 1000;
    /**
     * Retry delays double after each failure in a row, up to the cap. After a success the next
     * delays run 20000, 40000, 80000, 160000, then 300000 ms.
     */
    private static final int FIRST_RETRY_DELAY = 20000;
    private static final int MAX_RETRY_DELAY = 5 * 60 * 1000;

    private final ImapFolderPusher pusher;

    PusherRunnable(ImapFolderPusher pusher) {
        this.pusher = pusher;
    }

    @Override
    public void run() {
        pusher.started.set(true);
        boolean firstSync = true;
        try {
            while (!pusher.stopped.get()) {
                try {
                    pusher.timer.acquire(60000L);
                    pusher.open(FolderMode.READ_ONLY);
                    ImapConnection connection = pusher.connection;
                    // Without IDLE the loop ends for good instead of retrying, and finally reports
                    // the stop.
                    if (!connection.hasCapability("IDLE")) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("ImapStore", "[PusherRunnable] IDLE not supported, logId=["
                                    + pusher.getLogId() + "]");
                        }
                        break;
                    }
                    // Only the first open that gets this far in this run triggers the initial
                    // sync. Reconnects after failures skip it.
                    if (firstSync) {
                        firstSync = false;
                        pusher.account.onFolderSynced(pusher.pollInterval, pusher);
                    }
                    if (pusher.stopped.get()) {
                        break;
                    }
                    pusher.doneSent.set(false);
                    pusher.doneInProgress.set(false);
                    // The long timeout applies only while IDLE is pending, and the normal one is
                    // put back once IDLE returns.
                    connection.setReadTimeout(IDLE_READ_TIMEOUT);
                    pusher.idling.set(true);
                    pusher.timer.release();
                    // Blocks until IDLE completes. The untagged responses it gathers are then
                    // handled with the timer held again.
                    List responses = connection.executeSimpleCommand("IDLE", false, pusher);
                    pusher.idling.set(false);
                    pusher.timer.acquire(60000L);
                    pusher.handleUntaggedResponses(responses);
                    pusher.doneSent.set(false);
                    pusher.doneInProgress.set(false);
                    connection.setReadTimeout(ImapConnection.NORMAL_TIMEOUT);
                    pusher.idleTimeoutMs.set(FIRST_RETRY_DELAY);
                    // A completed IDLE counts as success, so the failure count and the retry delay
                    // start over.
                    pusher.pendingCount.set(0);
                    if (!pusher.stopped.get()) {
                        pusher.account.onFolderPushed(pusher.pollInterval, pusher);
                    }
                } catch (Exception e) {
                    pusher.idling.set(false);
                    ImapConnection connection = pusher.connection;
                    if (connection != null) {
                        // Closing the connection makes the next pass open afresh.
                        connection.close();
                    }
                    if (pusher.stopped.get()) {
                        break;
                    }
                    // The current delay goes to the account, then is doubled for the next failure.
                    // After a success the first failure passes 20000 and stores 40000.
                    int delay = pusher.idleTimeoutMs.get();
                    int failures = pusher.pendingCount.incrementAndGet();
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.error("ImapStore", "[PusherRunnable] logId=[" + pusher.getLogId()
                                + "], failures=[" + failures + "], retry in [" + delay + "] ms", e);
                    }
                    pusher.account.onPushNotify(pusher.timer, delay);
                    pusher.idleTimeoutMs.set(Math.min(delay * 2, MAX_RETRY_DELAY));
                }
            }
        } finally {
            // Runs however the loop ends, by break or by an Error, so the timer is released and
            // the account hears onPushStopped.
            pusher.idling.set(false);
            pusher.started.set(false);
            pusher.timer.release();
            pusher.account.onPushStopped(pusher.pollInterval);
        }
    }
}
