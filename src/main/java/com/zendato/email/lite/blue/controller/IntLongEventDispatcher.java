/*
 * Keeps a list of MessageStatusListener objects and, for each notify call, packs the arguments
 * into a Runnable posted to the host's handler, so listeners are called on the handler's thread
 * rather than on the caller's. Registration calls lock the same list that the posted tasks lock
 * while delivering, so add, remove and clear wait for any delivery in progress to finish.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

public final class IntLongEventDispatcher {
    final ControllerBase host;
    /**
     * Raw and package-private so the task classes in this package can lock and iterate it
     * directly; it holds MessageStatusListener objects only.
     */
    ArrayList listeners;

    public IntLongEventDispatcher(ControllerBase host) {
        this.host = host;
        listeners = new ArrayList();
    }

    public final void addListener(MessageStatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(MessageStatusListener listener) {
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
     * Reaches listeners as onStatusDone with the id.
     */
    public final void notifyIntLong(int code, long id) {
        IntLongTask t = new IntLongTask(this, code, id);
        host.handler.post(t);
    }

    public final void notifyIntLongFlag(int code, long id, boolean flag) {
        IntLongFlagTask t = new IntLongFlagTask(this, code, id, flag);
        host.handler.post(t);
    }

    public final void notifyIntLongText(int code, long id, String text) {
        IntLongTextTask t = new IntLongTextTask(this, code, id, text);
        host.handler.post(t);
    }
}
