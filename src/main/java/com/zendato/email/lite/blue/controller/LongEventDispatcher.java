/*
 * Keeps a list of StatusListener objects and turns each notify call into a task posted to the
 * host's handler, so listeners are called on the handler's thread, in the order the calls were
 * made. The tasks lock and read the package-private list directly, sharing the lock used by add,
 * remove and clear.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

public final class LongEventDispatcher {
    final ControllerBase host;
    ArrayList listeners;

    public LongEventDispatcher(ControllerBase host) {
        this.host = host;
        listeners = new ArrayList();
    }

    public final void addListener(StatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(StatusListener listener) {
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
     * Reaches listeners as onStarted, which receives secondValue.
     */
    public final void notifyLongAdded(long firstValue, long secondValue) {
        LongAddedTask task = new LongAddedTask(this, firstValue, secondValue);
        host.handler.post(task);
    }

    /**
     * Reaches listeners as onDone, which receives secondValue.
     */
    public final void notifyLongRemoved(long firstValue, long secondValue) {
        LongRemovedTask task = new LongRemovedTask(this, firstValue, secondValue);
        host.handler.post(task);
    }

    /**
     * Reaches listeners as onFailed, which receives secondValue and msg.
     */
    public final void notifyLongText(long firstValue, long secondValue, String msg) {
        LongTextTask task = new LongTextTask(this, firstValue, secondValue, msg);
        host.handler.post(task);
    }
}
