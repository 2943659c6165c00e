/*
 * Runnable posted by IntLongEventDispatcher.notifyIntLong; when the handler runs it, each listener
 * registered at that moment gets onStatusDone with the captured id.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class IntLongTask implements Runnable {
    final IntLongEventDispatcher dispatcher;
    private final int code;
    private final long id;

    IntLongTask(IntLongEventDispatcher dispatcher, int code, long id) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.id = id;
    }

    @Override
    public final void run() {
        // Iterating a copy under the lock keeps list changes out of the loop.
        synchronized (dispatcher.listeners) {
            // The cast is needed because the dispatcher's list is a raw ArrayList.
            for (MessageStatusListener listener : new ArrayList<MessageStatusListener>((ArrayList<MessageStatusListener>) dispatcher.listeners)) {
                listener.onStatusDone(id);
            }
        }
    }
}
