/*
 * Runnable that CancelButtonListener posts; when it runs, it dismisses the folder popup that
 * listener holds.
 */
package com.zendato.email.lite.blue.view;

final class CancelDismissRunnable implements Runnable {
    final CancelButtonListener clickListener;

    CancelDismissRunnable(CancelButtonListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void run() {
        clickListener.popup.dismiss();
    }
}
