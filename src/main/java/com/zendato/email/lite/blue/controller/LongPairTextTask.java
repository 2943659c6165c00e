/*
 * Runnable posted by LongPairEventDispatcher.notifyLongPairText; on the handler's thread it passes
 * both captured values and the text to onResultError on each registered ResultListener.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongPairTextTask implements Runnable {
    final LongPairEventDispatcher dispatcher;
    private final long firstValue;
    private final long secondValue;
    private final String text;

    LongPairTextTask(LongPairEventDispatcher dispatcher, long firstValue, long secondValue, String text) {
        this.dispatcher = dispatcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.text = text;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The shared list is iterated in place under its lock, blocking registration changes
            // from other threads until every listener has run.
            for (ResultListener listener : (ArrayList<ResultListener>) dispatcher.listeners) {
                listener.onResultError(firstValue, secondValue, text);
            }
        }
    }
}
