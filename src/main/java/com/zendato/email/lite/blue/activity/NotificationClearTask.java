package com.zendato.email.lite.blue.activity;

import android.app.NotificationManager;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.service.MailService;

/**
 * Cancels tracked downloads for the message and clears the shown notifications, then marks the
 * message as notified.
 */
final class NotificationClearTask extends BackgroundTask {
    final MailMessageViewFragment fragment;
    private long messageId = -1;
    private boolean clearAll = false;

    public NotificationClearTask(MailMessageViewFragment fragment, TaskContext context, long messageId, boolean isClearAll) {
        super(context);
        this.fragment = fragment;
        this.messageId = messageId;
        this.clearAll = isClearAll;
    }

    @Override // com.zendato.email.lite.blue.common.BackgroundTask
    protected final Object doInBackground() {
        boolean isCanceled = false;
        this.fragment.downloadTracker.cancelTracked(this.messageId, this.clearAll);
        // The result is true only when a notification was showing and was cleared.
        if (this.fragment.notificationManager.isSyncShown()) {
            MailService.clearNotifications(this.fragment.activity);
            isCanceled = true;
        }
        return Boolean.valueOf(isCanceled);
    }

    @Override // com.zendato.email.lite.blue.common.BackgroundTask
    protected final void onSuccess(Object result) {
        boolean requestCancel = ((Boolean) result).booleanValue();
        MailingController.markNotified(this.fragment.message.accountId, this.fragment.message.mailboxId, this.fragment.folderType, this.messageId, this.clearAll);
        // The system notification is dismissed only when a notification was cleared and clearAll
        // was requested.
        if (requestCancel && this.clearAll) {
            NotificationManager notificationManager = (NotificationManager) this.fragment.activity.getSystemService("notification");
            this.fragment.notificationManager.hideSync(notificationManager);
        }
    }
}
