/*
 * Runnable posted by NumericEventDispatcher.notifyIntTwoLongsText that passes the code, both long
 * values and the text, in that order, to onErrorReported on each registered ProgressListener.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class IntTwoLongsTextTask implements Runnable {
    final NumericEventDispatcher dispatcher;
    private final int code;
    private final long firstValue;
    private final long secondValue;
    private final String text;

    IntTwoLongsTextTask(NumericEventDispatcher dispatcher, int code, long firstValue, long secondValue, String text) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.text = text;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The lock on the shared list is held for the whole loop, so registration changes from
            // other threads wait until every listener has been called.
            for (ProgressListener listener : (ArrayList<ProgressListener>) dispatcher.listeners) {
                listener.onErrorReported(code, firstValue, secondValue, text);
            }
        }
    }
}
