/*
 * Sets one message's favorite flag as a background job; the constructor fixes both the id and the
 * target flag, so each change needs a new task.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Stores the favorite flag off the UI thread, then passes the message id and flag to
 * MailingController.notifyFavoriteChanged.
 */
public final class SetFavoriteTask extends BackgroundTask {
	final MailMessageQueryListFragment fragment;
    private long messageId = -1;
    private boolean favorite = false;
    
    @Override
    protected final Object doInBackground() {
        // setMessageFavorite gives nothing back here, so true is returned unconditionally and the
        // null check in onSuccess always passes.
        fragment.controller.setMessageFavorite(messageId, favorite);
        return true;
    }
    
    @Override
    protected final void onSuccess(Object result) {
        // A broadcast failure is caught and logged only when file logging is enabled; otherwise it
        // is dropped.
        if ((Boolean) result != null) {
        	try {
        		MailingController.notifyFavoriteChanged(messageId, favorite);
            } catch(Exception e) {
            	if (DebugLog.logToFileEnabled) {
            		DebugLog.error("MailMessageQueryListFragment", "DispatchEditFavoriteMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
            	}
            }
        } 
    }    
    
    public SetFavoriteTask(final MailMessageQueryListFragment fragment, TaskContext context, long messageId, boolean favorite) {
        super(context);
        this.fragment = fragment;
        this.messageId = messageId;
        this.favorite = favorite;
    }
}
