/*
 * A Runnable that reaches the fragment through its MessageListHandler and passes focusMessageId,
 * read when the Runnable runs, to the selection callback if one is set.
 */
package com.zendato.email.lite.blue.activity;

final class SelectItemRunnable implements Runnable {
    final MessageListHandler owner;

    SelectItemRunnable(MessageListHandler messageListHandler) {
        this.owner = messageListHandler;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.callback != null) {
            this.owner.fragment.callback.onMessageSelected(this.owner.fragment.focusMessageId);
        }
    }
}
