/*
 * Completion callback for an EditDeleteTask. Once the task reports the message id, it tells the
 * fragment's listener either to refresh or to apply the action.
 */
package com.zendato.email.lite.blue.activity;

final class EditDeleteCompleteCallback implements MoveCompleteListener {
    final MessageViewHandler handler;
    private final int action;
    private final long accountId;

    EditDeleteCompleteCallback(MessageViewHandler messageViewHandler, long accountId, int action) {
        this.handler = messageViewHandler;
        this.accountId = accountId;
        this.action = action;
    }

    @Override // com.zendato.email.lite.blue.activity.MoveCompleteListener
    public final void onComplete(long id) {
        // Nothing happens without a listener. The finish-viewer preference chooses a full refresh
        // over passing the id and action back, and pane mode does not matter here.
        if (this.handler.fragment.listener != null) {
            if (this.handler.fragment.preferences.getFinishMessageViewer()) {
                this.handler.fragment.listener.onRefresh();
            } else {
                this.handler.fragment.listener.onMessageAction(id, this.action);
            }
        }
    }
}
