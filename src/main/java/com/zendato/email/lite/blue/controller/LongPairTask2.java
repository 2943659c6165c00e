/*
 * Runnable posted by LongPairEventDispatcher.notifyLongPair; when run, it calls onResult with the
 * two captured values on each registered ResultListener.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongPairTask2 implements Runnable {
    final LongPairEventDispatcher dispatcher;
    private final long firstValue;
    private final long secondValue;

    LongPairTask2(LongPairEventDispatcher dispatcher, long firstValue, long secondValue) {
        this.dispatcher = dispatcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Holds the list's lock for the whole loop, so add, remove and clear from other
            // threads wait until it finishes.
            for (ResultListener listener : (ArrayList<ResultListener>) dispatcher.listeners) {
                listener.onResult(firstValue, secondValue);
            }
        }
    }
}
