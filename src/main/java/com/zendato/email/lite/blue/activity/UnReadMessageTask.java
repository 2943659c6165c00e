/*
 * Sets one message's read state on a background thread, then broadcasts the change with the
 * fragment's account, mailbox and mailbox type. A failure to notify is only logged.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

final class UnReadMessageTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {

        this.fragment.mailingController.setMessageRead(messageId, isRead);
        // onSuccess ignores the result, so returning null still leads to the notification.
        return null;
    }

    /**
     * Passes the changed read state on to the mailing controller.
     */
    @Override
    protected final void onSuccess(Object result) {

        try {
            MailingController.notifyReadChanged(fragment.accountId, fragment.mailboxId, fragment.mailboxType, messageId, isRead);
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment", "DispatchEditUnReadMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * id is the message id and flag the new read state.
     */
    public UnReadMessageTask(final MailMessageListFragment fragment, TaskContext activity, long id, boolean flag) {
        super(activity);

        this.fragment = fragment;
        this.messageId = id;
        this.isRead = flag;
    }

    private long messageId = -1;
    private boolean isRead = false;

    final MailMessageListFragment fragment;

}
