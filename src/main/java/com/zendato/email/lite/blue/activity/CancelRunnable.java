/*
 * Posted with a delay by the title bar's cancel button; it tells the editor fragment's listener
 * that editing was cancelled, but only when a listener is set.
 */
package com.zendato.email.lite.blue.activity;

final class CancelRunnable implements Runnable {
    final TitleBarClickListener4 clickListener;

    CancelRunnable(TitleBarClickListener4 listener) {
        clickListener = listener;
    }

    @Override
    public final void run() {
        if (clickListener.fragment.listener != null) {
            clickListener.fragment.listener.onCancel();
        }
    }
}
