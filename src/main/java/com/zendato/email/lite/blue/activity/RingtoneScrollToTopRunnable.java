/*
 * Jumps the fragment's ringtone list back to its first row, reached through the title click
 * listener; position 0 is set even when the list is empty.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Scrolls the ringtone list to its first entry.
 */
final class RingtoneScrollToTopRunnable implements Runnable {
    final RingtoneTitleClickListener clickListener;

    RingtoneScrollToTopRunnable(RingtoneTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.clickListener.fragment.ringtoneList.setSelection(0);
    }
}
