/*
 * Applies one read state to every message selected in the list fragment. doInBackground groups the
 * selections by account along with each message's current read flag, drops messages already in the
 * target state, and calls setMessagesRead once per account. It then checks whether the mailbox
 * controller shows a sync notification and, if so, requests a mail service reset. When any account
 * reported a change, onSuccess hides that notification and sends a mailbox-changed notification.
 * hasNotification is written in the background and read on completion.
 */
package com.zendato.email.lite.blue.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.util.Utility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

final class UnReadMessagesTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {

        boolean result = false;
        HashMap<Long, HashMap<Long, Boolean>> allMessageIds = null;
        HashMap<Long, Boolean> messagesList = null;
        ArrayList<Long> subList;

        // Maps account key to a map from message id to current read flag; a message id repeated
        // within one account keeps its last flag.
        allMessageIds = new HashMap<Long, HashMap<Long, Boolean>>();

        // Group the selected messages and their read state by account.
        Enumeration selected = fragment.selectedMap.elements();
        while (selected.hasMoreElements()) {
            CheckedPosition position = (CheckedPosition) selected.nextElement();
            if (!allMessageIds.containsKey(position.accountKey)) {
                messagesList = new HashMap<Long, Boolean>();
                allMessageIds.put(position.accountKey, messagesList);
                messagesList.put(position.messageId, position.read);
            } else {
                allMessageIds.get(position.accountKey).put(position.messageId, position.read);
            }
        }

        for (Long accountKey : allMessageIds.keySet()) {
            // Get a list of messages that are selected from a common account.
            messagesList = allMessageIds.get(accountKey);

            if (messagesList != null && !messagesList.isEmpty()) {

                subList = new ArrayList<Long>();

                // For example, with markRead true and {10: unread, 11: read}, only 10 is sent.
                for (Long messageKey : messagesList.keySet()) {
                    boolean read = messagesList.get(messageKey);

                    if (markRead != read) {
                        // different unread status
                        subList.add(messageKey);
                    }
                }

                // The results are ORed together, so one changed account is enough. An account
                // whose messages all already match still gets a call, with an empty array.
                result |= this.fragment.mailingController.setMessagesRead(accountKey,
                    Utility.toLongArray(subList), markRead);
            }
        }

        allMessageIds.clear();

        // Checked after all the updates; the reset request is made from the background thread.
        hasNotification = fragment.mailboxController.isSyncShown();
        if (hasNotification) {
            MailService.requestReset(fragment.activity);
        }
        return result;
    }

    /**
     * Clears the notification if needed and passes the changed read state on to the mailing
     * controller.
     */
    @Override
    protected final void onSuccess(Object result) {
        // doInBackground returns only Boolean values, so unboxing cannot meet null.
        Boolean needToken = (Boolean) result;

        try {
            // If no account reported a change, neither the notification nor the broadcast is
            // touched.
            if (needToken) {

                // The notification is hidden on completion using the activity's
                // NotificationManager, and only if it was shown when checked.
                if (hasNotification) {
                    NotificationManager notificationManager = (NotificationManager)this.fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    this.fragment.mailboxController.hideSync(notificationManager);
                }

                MailingController.notifyMailboxChanged(fragment.accountId, fragment.mailboxId, fragment.mailboxType);
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment", "DispatchEditUnReadMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    public UnReadMessagesTask(final MailMessageListFragment fragment, TaskContext activity, boolean flag) {
        super(activity);
        this.fragment = fragment;
        this.markRead = flag;
    }

    /**
     * Set by doInBackground and read by onSuccess.
     */
    private boolean hasNotification = false;

    /**
     * The read state to apply; messages already in this state are skipped.
     */
    private boolean markRead = false;
    final MailMessageListFragment fragment;
}
