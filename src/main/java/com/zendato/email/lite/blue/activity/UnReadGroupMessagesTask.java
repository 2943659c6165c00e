/*
 * Marks every message of one thread or search result as read or unread. The ids come from the
 * fragment's message database for the folder and search text in the args, are converted to a long
 * array, and are passed to setMessagesRead in a single call. onSuccess then sends a
 * mailbox-changed notification.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.util.Utility;

import java.util.ArrayList;

final class UnReadGroupMessagesTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {
        ArrayList messages;

        // The id given to the constructor is used here, in setMessagesRead and in
        // notifyMailboxChanged.
        messages = this.fragment.messageDatabase.getThreadMessageIdList(mailboxId,
                query.folderId, query.searchText);

        // Any non-zero query.flags marks the messages read, and 0 marks them unread.
        this.fragment.mailingController.setMessagesRead(mailboxId, 
                Utility.toLongArray(messages), 
                (query.flags != 0) ? true : false);

        // Always true, so the notification is sent even when the id list was empty.
        return true;
    }

    @Override
    protected final void onSuccess(Object result) {

        if (result != null) {
            try {
                MailingController.notifyMailboxChanged(mailboxId, fragment.mailboxId, fragment.mailboxType);
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailMessageListFragment", "DispatchEditUnReadGroupMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

    public UnReadGroupMessagesTask(final MailMessageListFragment fragment, TaskContext activity, long id, MessageActionArgs args) {
        super(activity);
        this.fragment = fragment;
        this.mailboxId = id;
        this.query = args;
    }

    private long mailboxId = -1;
    private MessageActionArgs query = null;
    final MailMessageListFragment fragment;

}
