/*
 * Sets or clears a message's favorite flag through the mailing controller on a background thread.
 * When it finishes, it announces the new state with MailingController.notifyFavoriteChanged, and a
 * failure to notify is only logged.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

public final class FavoriteMessageTask extends BackgroundTask {

    @Override
    protected final Object doInBackground() {
        fragment.mailingController.setMessageFavorite(messageId, isFavorite);
        // Always non-null, so onSuccess always sends the notification.
        return true;
    }

    @Override
    protected final void onSuccess(Object result) {

        // true for any non-null result; with the doInBackground above, this is always true.
        boolean needToken = (result == null) ? false : true;

        try {
            if (needToken) {
                MailingController.notifyFavoriteChanged(messageId, isFavorite);
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageListFragment",
                        "DispatchEditFavoriteMessage.onSuccess - Exception=["
                                + e.getMessage() + "]", e);
            }
        }
    }

    /**
     * id is the message id and flag the new favorite state.
     */
    public FavoriteMessageTask(final MailMessageListFragment fragment, TaskContext activity,
                              long id, boolean flag) {
        super(activity);

        this.fragment = fragment;
        this.messageId = id;
        this.isFavorite = flag;
    }

    private long messageId = -1;
    private boolean isFavorite = false;

    final MailMessageListFragment fragment;
}
