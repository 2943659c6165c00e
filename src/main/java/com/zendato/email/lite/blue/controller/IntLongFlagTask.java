/*
 * Runnable posted by IntLongEventDispatcher.notifyIntLongFlag that passes its captured code, id
 * and flag to onStatusFlag of each listener registered when it runs, not when it was posted.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class IntLongFlagTask implements Runnable {
    final IntLongEventDispatcher dispatcher;
    private final int code;
    private final long id;
    private final boolean flag;

    IntLongFlagTask(IntLongEventDispatcher dispatcher, int code, long id, boolean flag) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.id = id;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // A copy is iterated, as listeners remove themselves from inside this callback.
        synchronized (dispatcher.listeners) {
            for (MessageStatusListener listener : new ArrayList<MessageStatusListener>(dispatcher.listeners)) {
                listener.onStatusFlag(code, id, flag);
            }
        }
    }
}
