/*
 * Runs the read-state change off the main thread. The background step writes the flag through the
 * download tracker and, if a sync notification is showing, asks MailService to reset, returning
 * whether it did. onSuccess then reports the read change with the message's account, mailbox and
 * folder type. It hides the sync notification only when a reset was requested and the new state is
 * read.
 */
package com.zendato.email.lite.blue.activity;

import android.app.NotificationManager;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.service.MailService;

/**
 * Sets the message's read state (isClearAll is the new state), clears the shown notifications,
 * then tells the message lists.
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
        this.fragment.downloadTracker.setMessageRead(this.messageId, this.clearAll);
        // The Boolean result tells onSuccess whether a reset was requested. It is false when no
        // sync notification is shown.
        if (this.fragment.notificationManager.isSyncShown()) {
            MailService.requestReset(this.fragment.activity);
            isCanceled = true;
        }
        return Boolean.valueOf(isCanceled);
    }

    @Override // com.zendato.email.lite.blue.common.BackgroundTask
    protected final void onSuccess(Object result) {
        boolean requestCancel = ((Boolean) result).booleanValue();
        MailingController.notifyReadChanged(this.fragment.message.accountKey, this.fragment.message.mailboxKey, this.fragment.folderType, this.messageId, this.clearAll);
        // Example: marking a message unread (clearAll false) never hides the notification, even
        // after a reset was requested.
        if (requestCancel && this.clearAll) {
            NotificationManager notificationManager = (NotificationManager) this.fragment.activity.getSystemService("notification");
            this.fragment.notificationManager.hideSync(notificationManager);
        }
    }
}
