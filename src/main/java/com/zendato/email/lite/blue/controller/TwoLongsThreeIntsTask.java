/*
 * Runnable posted by NumericEventDispatcher.notifyTwoLongsThreeInts; on the handler's thread it
 * calls onCountUpdated on each registered ProgressListener with the two longs followed by count
 * and total.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class TwoLongsThreeIntsTask implements Runnable {
    final NumericEventDispatcher dispatcher;
    private final long firstValue;
    private final long secondValue;
    private final int code;
    private final int count;
    private final int total;

    TwoLongsThreeIntsTask(NumericEventDispatcher dispatcher, long firstValue, long secondValue, int code, int count, int total) {
        this.dispatcher = dispatcher;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.code = code;
        this.count = count;
        this.total = total;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The dispatcher's live list is iterated under its lock, so add, remove and clear from
            // other threads wait until every listener has been called.
            for (ProgressListener listener : (ArrayList<ProgressListener>) dispatcher.listeners) {
                listener.onCountUpdated(firstValue, secondValue, count, total);
            }
        }
    }
}
