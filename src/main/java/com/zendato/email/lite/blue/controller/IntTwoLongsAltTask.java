/*
 * Runnable posted by NumericEventDispatcher.notifyIntTwoLongsAlt; on the handler's thread it calls
 * onProgressUpdated with the two captured long values on each registered ProgressListener.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class IntTwoLongsAltTask implements Runnable {
    final NumericEventDispatcher dispatcher;
    private final int code;
    private final long firstValue;
    private final long secondValue;

    IntTwoLongsAltTask(NumericEventDispatcher dispatcher, int code, long firstValue, long secondValue) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The live list is iterated while its lock is held, so listener changes from other
            // threads block until every listener has been called.
            for (ProgressListener listener : (ArrayList<ProgressListener>) dispatcher.listeners) {
                listener.onProgressUpdated(firstValue, secondValue);
            }
        }
    }
}
