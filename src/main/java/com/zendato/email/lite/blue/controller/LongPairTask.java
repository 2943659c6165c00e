/*
 * Runnable posted by NumericEventDispatcher.notifyLongPair; when the handler runs it, each
 * registered ProgressListener gets onFinished with the two captured values in order.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongPairTask implements Runnable {
    final NumericEventDispatcher dispatcher;
    private final long firstValue;
    private final long secondValue;

    LongPairTask(NumericEventDispatcher dispatcher, long firstValue, long secondValue) {
        this.dispatcher = dispatcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Iterates the live list under its lock, so registration changes from other threads
            // wait until delivery ends.
            for (ProgressListener listener : (ArrayList<ProgressListener>) dispatcher.listeners) {
                listener.onFinished(firstValue, secondValue);
            }
        }
    }
}
