/*
 * Marks one message as favorite or not through the fragment's controller on a background task.
 * When the task succeeds, it announces the change through MailingController.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

public final class FavoriteTask extends BackgroundTask {
	final MailMessageThreadListFragment fragment;
	
    private long messageId = -1L;
    private boolean favorite = false;

    @Override
    protected final Object doInBackground() {
    	fragment.controller.setMessageFavorite(messageId, favorite);
        // The result is always true, so the null check in onSuccess only guards the cast.
        return true;
    }

    @Override
    protected final void onSuccess(Object result) {
		Boolean success = (Boolean) result;
		if (success != null) {
			// A failing notification is caught so it cannot escape onSuccess. It is logged only
			// when file logging is enabled, and otherwise dropped.
			try {
				MailingController.notifyFavoriteChanged(messageId, favorite);
			} catch (Exception e) {
				if (DebugLog.logToFileEnabled) {
				    DebugLog.error("MailMessageThreadListFragment", "DispatchEditFavoriteMessage.onSuccess - Exception=" + "[" + e.getMessage() + "]", e);
				}
			}
		}
    }

    public FavoriteTask(MailMessageThreadListFragment fragment, TaskContext context, long messageId, boolean favorite) {
        super(context);
        this.fragment = fragment;
        this.messageId = messageId;
        this.favorite = favorite;
    }
}
