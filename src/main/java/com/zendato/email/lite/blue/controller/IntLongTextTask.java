/*
 * Runnable posted by IntLongEventDispatcher.notifyIntLongText that hands the captured code, id and
 * text to onStatusText on each registered listener.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class IntLongTextTask implements Runnable {
    final IntLongEventDispatcher dispatcher;
    private final int code;
    private final long id;
    private final String text;

    IntLongTextTask(IntLongEventDispatcher dispatcher, int code, long id, String text) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.id = id;
        this.text = text;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Looping over a copy means a listener that adds or removes listeners inside
            // onStatusText does not change who is called in this pass.
            for (MessageStatusListener listener : new ArrayList<MessageStatusListener>((ArrayList<MessageStatusListener>) dispatcher.listeners)) {
                listener.onStatusText(code, id, text);
            }
        }
    }
}
