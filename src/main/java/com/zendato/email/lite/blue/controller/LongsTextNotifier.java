/*
 * Runnable that, when run, passes its three captured longs and the text, in constructor order, to
 * onAttachError on each AttachmentListener in the owning AttachmentDispatcher's list.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class LongsTextNotifier implements Runnable {
    final AttachmentDispatcher owner;
    private final long firstValue;
    private final long secondValue;
    private final long thirdValue;
    private final String text;

    LongsTextNotifier(AttachmentDispatcher owner, long firstValue, long secondValue, long thirdValue, String text) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.text = text;
    }

    @Override
    public final void run() {
        synchronized (owner.listeners) {
            // The owner's list is iterated in place while its lock is held, blocking registration
            // changes from other threads until the loop ends.
            for (AttachmentListener listener : (ArrayList<AttachmentListener>) owner.listeners) {
                listener.onAttachError(firstValue, secondValue, thirdValue, text);
            }
        }
    }
}
