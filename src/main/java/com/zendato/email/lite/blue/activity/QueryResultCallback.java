/*
 * Receives the result count of a directory query, clears the compose screen's searching flag and
 * chooses the layout state. The caller value goes to changeLayoutState when results exist or when
 * MailingController.hasAccount is false for the current account; otherwise -1 is used.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.adapter.ResultListener;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

final class QueryResultCallback implements ResultListener {
    
    final MailMessageCompose compose;
    
    QueryResultCallback(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void onResult(int i_caller, int i_rscnt)
    {
        if (DebugLog.logToFileEnabled)
        {
            (new StringBuilder("mQueryResultCallback.onDataSetChanged - Query Result, caller=[")).append(i_caller).append("], rsCounter=[").append(i_rscnt).append("]");
            DebugLog.getPendingLogCount();
        }
        // Cleared before any layout change, whatever the count.
        MailMessageCompose.setGalSearching(compose, false);
        // For example, 3 results refresh the adapter and show state i_caller. Zero results with an
        // account leave the adapter alone and fall back to -1.
        if (i_rscnt > 0)
        {
            compose.galAdapter.notifyDataSetChanged();
            MailMessageCompose.changeLayoutState(compose, i_caller);
        } else
        if (!MailingController.hasAccount(compose.account))
            MailMessageCompose.changeLayoutState(compose, i_caller);
        else
            MailMessageCompose.changeLayoutState(compose, -1);
    }
}
