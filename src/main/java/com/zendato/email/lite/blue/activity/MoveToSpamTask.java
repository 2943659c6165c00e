/*
 * Background task that moves one message to spam through the fragment's download tracker. On
 * success it notifies MailingController and then the completion listener. The -1 and null field
 * defaults are replaced by the constructor values.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

final class MoveToSpamTask extends BackgroundTask {
    final MailMessageViewFragment fragment;
    private long accountId = -1;
    private long messageId = -1;
    private MoveCompleteListener listener = null;

    public MoveToSpamTask(MailMessageViewFragment fragment, TaskContext context, long accountId, long messageId, MoveCompleteListener listener) {
        super(context);
        this.fragment = fragment;
        this.accountId = accountId;
        this.messageId = messageId;
        this.listener = listener;
    }

    @Override // com.zendato.email.lite.blue.common.BackgroundTask
    protected final Object doInBackground() {
        // Returns null, and onSuccess does not read its result.
        this.fragment.downloadTracker.moveMessageToSpam(this.accountId, this.messageId);
        return null;
    }

    @Override // com.zendato.email.lite.blue.common.BackgroundTask
    protected final void onSuccess(Object result) {
        // Errors here are only logged, so the listener is not called when notifyMovedToSpam
        // throws.
        try {
            // The controller is notified before the listener. A null listener skips only the
            // listener call.
            MailingController.notifyMovedToSpam(this.accountId, this.messageId);
            if (this.listener != null) {
                this.listener.onComplete(this.messageId);
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageViewFragment", "MoveToSpamTask.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }
}
