/*
 * Runnable posted by NumericEventDispatcher.notifyIntTwoLongs; when run, it calls onStateChanged
 * with the captured code on each ProgressListener in the dispatcher's list.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class IntTwoLongsTask implements Runnable {
    final NumericEventDispatcher dispatcher;
    private final int code;
    private final long firstValue;
    private final long secondValue;

    IntTwoLongsTask(NumericEventDispatcher dispatcher, int code, long firstValue, long secondValue) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Iterates the live list under its lock, so add, remove and clear on other threads
            // wait until delivery ends.
            for (ProgressListener listener : (ArrayList<ProgressListener>) dispatcher.listeners) {
                listener.onStateChanged(code);
            }
        }
    }
}
