/*
 * Runnable that, when run, passes its five captured long values, in constructor order, to
 * onAttachFinished on each AttachmentListener in the owning AttachmentDispatcher's list.
 */
package com.zendato.email.lite.blue.controller;

import java.util.ArrayList;

final class QuintLongNotifier implements Runnable {
    final AttachmentDispatcher owner;
    private final long firstValue;
    private final long secondValue;
    private final long thirdValue;
    private final long fourthValue;
    private final long fifthValue;

    QuintLongNotifier(AttachmentDispatcher owner, long firstValue, long secondValue, long thirdValue, long fourthValue, long fifthValue) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
    }

    @Override
    public final void run() {
        synchronized (owner.listeners) {
            // Iterates the owner's live list while holding its lock, so registration changes from
            // other threads wait until every listener has been called.
            for (AttachmentListener listener : (ArrayList<AttachmentListener>) owner.listeners) {
                listener.onAttachFinished(firstValue, secondValue, thirdValue, fourthValue, fifthValue);
            }
        }
    }
}
