/*
 * Runnable posted by LongEventDispatcher.notifyLongText; on the handler's thread it calls onFailed
 * with the second captured value and the text on each registered StatusListener.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongTextTask implements Runnable {
    final LongEventDispatcher dispatcher;
    private final long firstValue;
    private final long secondValue;
    private final String text;

    LongTextTask(LongEventDispatcher dispatcher, long firstValue, long secondValue, String text) {
        this.dispatcher = dispatcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.text = text;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The list's lock is held for the whole loop, so add, remove and clear from other
            // threads wait until every listener has been called.
            for (StatusListener listener : (ArrayList<StatusListener>) dispatcher.listeners) {
                listener.onFailed(secondValue, text);
            }
        }
    }
}
