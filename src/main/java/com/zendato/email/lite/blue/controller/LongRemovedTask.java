/*
 * Runnable posted by LongEventDispatcher.notifyLongRemoved; when run, it calls onDone on each
 * StatusListener with the second of the two captured values.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongRemovedTask implements Runnable {
    final LongEventDispatcher dispatcher;
    private final long firstValue;
    private final long secondValue;

    LongRemovedTask(LongEventDispatcher dispatcher, long firstValue, long secondValue) {
        this.dispatcher = dispatcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Iterates the live list while holding its lock, so registration from other threads
            // waits meanwhile.
            for (StatusListener listener : (ArrayList<StatusListener>) dispatcher.listeners) {
                listener.onDone(secondValue);
            }
        }
    }
}
