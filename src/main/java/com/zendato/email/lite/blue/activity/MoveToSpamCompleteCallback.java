/*
 * Handles the end of a spam move. In single-pane mode with the finish-viewer preference set, the
 * listener refreshes; otherwise the listener is told the fragment is loaded for the message id.
 */
package com.zendato.email.lite.blue.activity;

final class MoveToSpamCompleteCallback implements MoveCompleteListener {
    final MessageViewHandler handler;
    private final long accountId;

    MoveToSpamCompleteCallback(MessageViewHandler messageViewHandler, long accountId) {
        this.handler = messageViewHandler;
        this.accountId = accountId;
    }

    @Override // com.zendato.email.lite.blue.activity.MoveCompleteListener
    public final void onComplete(long id) {
        if (this.handler.fragment.listener != null) {
            // Two-pane mode always takes the onFragmentLoaded path, whereas
            // EditDeleteCompleteCallback ignores pane mode.
            if (!this.handler.fragment.twoPane && this.handler.fragment.preferences.getFinishMessageViewer()) {
                this.handler.fragment.listener.onRefresh();
            } else {
                this.handler.fragment.listener.onFragmentLoaded(this.handler.fragment, id);
            }
        }
    }
}
