/*
 * Jumps the fragment's ringtone list to its end; the list is reached through the title click
 * listener.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Scrolls the ringtone list to its last entry.
 */
final class RingtoneScrollToBottomRunnable implements Runnable {
    final RingtoneTitleClickListener clickListener;

    RingtoneScrollToBottomRunnable(RingtoneTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Example: 5 entries give position 4 and setSelection(4); an empty list gives -1.
        int lastPosition = this.clickListener.fragment.ringtoneList.getAdapter().getCount() - 1;
        // With a count of 0 or 1 the position is at most 0, so nothing scrolls.
        if (lastPosition > 0) {
            this.clickListener.fragment.ringtoneList.setSelection(lastPosition);
        }
    }
}
