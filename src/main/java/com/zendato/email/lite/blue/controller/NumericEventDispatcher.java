/*
 * Keeps a list of ProgressListener objects and turns each notify call into a task posted to the
 * host's handler, so listeners run on that handler's thread in the order the calls were made. Each
 * task picks one ProgressListener callback and passes it some or all of the captured values. The
 * tasks lock and iterate the package-private list directly, sharing the lock that add, remove and
 * clear use, so registration waits while a delivery is in progress.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

public final class NumericEventDispatcher {
    final ControllerBase host;
    ArrayList listeners;

    public NumericEventDispatcher(ControllerBase host) {
        this.host = host;
        listeners = new ArrayList();
    }

    public final void addListener(ProgressListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ProgressListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Reaches listeners as onStateChanged with the code.
     */
    public final void notifyIntTwoLongs(int code, long firstValue, long secondValue) {
        IntTwoLongsTask task = new IntTwoLongsTask(this, code, firstValue, secondValue);
        host.handler.post(task);
    }

    /**
     * Reaches listeners as onCountUpdated with both longs, count and total.
     */
    public final void notifyTwoLongsThreeInts(long firstValue, long secondValue, int code, int count, int total) {
        TwoLongsThreeIntsTask task = new TwoLongsThreeIntsTask(this, firstValue, secondValue, code, count, total);
        host.handler.post(task);
    }

    /**
     * Reaches listeners as onFinished with both values.
     */
    public final void notifyLongPair(long firstValue, long secondValue) {
        LongPairTask task = new LongPairTask(this, firstValue, secondValue);
        host.handler.post(task);
    }

    /**
     * Reaches listeners as onProgressUpdated with both long values.
     */
    public final void notifyIntTwoLongsAlt(int code, long firstValue, long secondValue) {
        IntTwoLongsAltTask task = new IntTwoLongsAltTask(this, code, firstValue, secondValue);
        host.handler.post(task);
    }

    /**
     * Reaches listeners as onErrorReported with the code, both values and msg.
     */
    public final void notifyIntTwoLongsText(int code, long firstValue, long secondValue, String msg) {
        IntTwoLongsTextTask task = new IntTwoLongsTextTask(this, code, firstValue, secondValue, msg);
        host.handler.post(task);
    }
}
