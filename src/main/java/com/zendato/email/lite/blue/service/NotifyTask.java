/*
 * Posts the new-mail notification for one account and mailbox, then stops the service start given
 * by startId. It reads the account's new-message count from the database and copies it into that
 * account's shared SyncReport. It queues a PendingNotification unless one already exists for that
 * account and mailbox. It adds this batch's message ids to the shared pendingResets collection,
 * and that whole collection becomes the notification's message list. The private-notify setting,
 * or a platform older than Jelly Bean, selects the older notification builder. Otherwise the newer
 * builder is tried first, and the older one is the fallback when it throws.
 */
package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

final class NotifyTask implements Runnable {
    final MailService service;
    private final long accountId;
    private final long mailboxId;
    private final long[] messageIds;
    private final int flags;
    private final int startId;

    NotifyTask(
            MailService service,
            long accountId,
            long mailboxId,
            long[] messageIds,
            int flags,
            int startId) {
        this.service = service;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.messageIds = messageIds;
        this.flags = flags;
        this.startId = startId;
    }

    @Override
    public void run() {
        long accountId = this.accountId;
        int accountNewMessageCount = this.service.mailDatabase.getAccountNewMessageCount(this.accountId);

        // A count of -1 turns the local account id into -1. The check below treats that id as no
        // account, so nothing is posted.
        if (accountNewMessageCount == -1) {
            accountId = -1L;
        }

        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onStartCommand - [ACTION_NOTIFY_MAIL] notify");
            stringBuilder.append(" accountId=[");
            stringBuilder.append(Long.toString(accountId));
            stringBuilder.append("]");
            stringBuilder.append(", mailboxId=[");
            stringBuilder.append(this.mailboxId);
            stringBuilder.append("]");
            stringBuilder.append(", newMessageCount=[");
            stringBuilder.append(accountNewMessageCount);
            stringBuilder.append("]");
            DebugLog.getPendingLogCount();
        }

        // A zero or negative count, or the -1 id, skips the whole notification block. The service
        // is still stopped at the end.
        if (accountId != -1L && accountNewMessageCount > 0) {
            long[] messageIdArray;
            synchronized (MailService.syncReports) {
                SyncReport syncReport = MailService.syncReports.get(this.accountId);
                // With no report for this account, only the count update is skipped; the pending
                // notification below is still queued.
                if (syncReport != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("No account to update for id=");
                    stringBuilder.append(Long.toString(this.accountId));
                    DebugLog.getPendingLogCount();
                    syncReport.newMessageCount = accountNewMessageCount;
                }

                // The check and the add both run under the syncReports lock. Another NotifyTask
                // holding the same lock therefore cannot queue the same account and mailbox pair
                // between them.
                if (!MailService.isPendingNotification(this.accountId, this.mailboxId)) {
                    MailService.pendingNotifications.add(
                            new PendingNotification(this.accountId, this.mailboxId, this.flags));
                }
            }

            synchronized (MailService.pendingResets) {
                // This batch's ids join those already pending. The whole collection, not just this
                // batch, is converted to messageIdArray while the lock is held. Adds made later do
                // not change the array handed to the notifier.
                for (long value : this.messageIds) {
                    MailService.pendingResets.add(Long.valueOf(value));
                }

                messageIdArray = Utility.toLongArray(MailService.pendingResets);
            }

            // Example: with private mode on, every platform gets the older form. With it off, a
            // Jelly Bean or later device tries the newer form first.
            if (AppSettings.getInstance(this.service.serviceContext).getNotifyModePrivate()
                    || !LayoutUtils.isJellyBeanOrLater()) {
                MailService.showNewMessagesNotificationUnderICS(
                        this.service,
                        this.service.serviceContext,
                        accountId,
                        this.mailboxId,
                        this.flags,
                        messageIdArray);
            } else {
                try {
                    MailService.showNewMessagesNotification(
                            this.service,
                            this.service.serviceContext,
                            accountId,
                            this.mailboxId,
                            this.flags,
                            messageIdArray);
                } catch (Exception exception) {
                    // The failure is logged only when file logging is on.
                    if (DebugLog.logToFileEnabled) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onStartCommand - [ACTION_NOTIFY_MAIL] notify");
                        stringBuilder.append(", Exception=" + exception.getMessage());
                        DebugLog.error(
                                "MailService",
                                stringBuilder.toString(),
                                exception);
                    }

                    // The fallback uses the same arguments, so the user still gets a notification
                    // when the newer builder fails.
                    MailService.showNewMessagesNotificationUnderICS(
                            this.service,
                            this.service.serviceContext,
                            accountId,
                            this.mailboxId,
                            this.flags,
                            messageIdArray);
                }
            }
        }

        // Reached on every path, including a -1 or zero count and a failed notification.
        this.service.stopSelf(this.startId);
    }
}
