/*
 * Runnable that, when run, calls onAttachStart with its three captured longs, in constructor
 * order, on each AttachmentListener in the owning AttachmentDispatcher's list.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class TripleLongNotifier implements Runnable {
    final AttachmentDispatcher owner;
    private final long firstValue;
    private final long secondValue;
    private final long thirdValue;

    TripleLongNotifier(AttachmentDispatcher owner, long firstValue, long secondValue, long thirdValue) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void run() {
        synchronized (owner.listeners) {
            // Holds the owner's list lock for the whole loop, blocking registration changes from
            // other threads until it ends.
            for (AttachmentListener listener : (ArrayList<AttachmentListener>) owner.listeners) {
                listener.onAttachStart(firstValue, secondValue, thirdValue);
            }
        }
    }
}
