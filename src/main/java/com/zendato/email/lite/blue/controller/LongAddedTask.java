/*
 * Runnable posted by LongEventDispatcher.notifyLongAdded; when run, it calls onStarted on each
 * StatusListener with the second of the two captured values.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongAddedTask implements Runnable {
    final LongEventDispatcher dispatcher;
    private final long firstValue;
    private final long secondValue;

    LongAddedTask(LongEventDispatcher dispatcher, long firstValue, long secondValue) {
        this.dispatcher = dispatcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Iterates the live list while holding its lock, blocking registration changes from
            // other threads meanwhile.
            for (StatusListener listener : (ArrayList<StatusListener>) dispatcher.listeners) {
                listener.onStarted(secondValue);
            }
        }
    }
}
