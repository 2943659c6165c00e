/*
 * Runnable that, when run, calls onAttachProgress with its three captured longs and one int, in
 * constructor order, on each AttachmentListener in the owning AttachmentDispatcher's list.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongsIntNotifier implements Runnable {
    final AttachmentDispatcher owner;
    private final long firstValue;
    private final long secondValue;
    private final long thirdValue;
    private final int intValue;

    LongsIntNotifier(AttachmentDispatcher owner, long firstValue, long secondValue, long thirdValue, int intValue) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.intValue = intValue;
    }

    @Override
    public final void run() {
        synchronized (owner.listeners) {
            // Locks and iterates the owner's live list, so registration changes from other threads
            // wait until every listener has been called.
            for (AttachmentListener listener : (ArrayList<AttachmentListener>) owner.listeners) {
                listener.onAttachProgress(firstValue, secondValue, thirdValue, intValue);
            }
        }
    }
}
