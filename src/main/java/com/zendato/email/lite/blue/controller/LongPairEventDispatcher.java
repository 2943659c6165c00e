/*
 * Keeps a list of ResultListener objects and, for each notify call, posts a task to the host's
 * handler that calls every listener on that handler's thread. The list's own lock guards
 * registration here and iteration in the tasks, which read the package-private field directly.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

public final class LongPairEventDispatcher {
    final ControllerBase host;
    ArrayList listeners;

    public LongPairEventDispatcher(ControllerBase host) {
        this.host = host;
        listeners = new ArrayList();
    }

    public final void addListener(ResultListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ResultListener listener) {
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
     * Reaches listeners as onResult with both values.
     */
    public final void notifyLongPair(long firstValue, long secondValue) {
        LongPairTask2 task = new LongPairTask2(this, firstValue, secondValue);
        host.handler.post(task);
    }

    /**
     * Reaches listeners as onResultError with both values and msg.
     */
    public final void notifyLongPairText(long firstValue, long secondValue, String msg) {
        LongPairTextTask task = new LongPairTextTask(this, firstValue, secondValue, msg);
        host.handler.post(task);
    }
}
