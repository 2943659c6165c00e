/*
 * Delivers a GalAddressAdapter result on the UI thread: the listener tag first, then the row
 * count.
 */
package com.zendato.email.lite.blue.adapter;

final class NotifyListenerTask implements Runnable {
    final GalAddressAdapter owner;
    private final int count;
    private final int position;

    NotifyListenerTask(GalAddressAdapter galaddressadapter, int i, int j) {
        super();
        owner = galaddressadapter;
        position = i;
        count = j;
    }

    @Override
    public final void run() {
        // The listener is re-checked when this runs, and the call holds the listener's lock.
        if(owner.listener != null)
            synchronized(owner.listener)
            {
                owner.listener.onResult(position, count);
            }
    }
}
