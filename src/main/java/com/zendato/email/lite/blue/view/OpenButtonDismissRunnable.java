/*
 * Runnable that OpenButtonListener posts; it dismisses the folder popup once the 200 ms delay has
 * passed.
 */
package com.zendato.email.lite.blue.view;

final class OpenButtonDismissRunnable implements Runnable {
    final OpenButtonListener clickListener;

    OpenButtonDismissRunnable(OpenButtonListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void run() {
        clickListener.popup.dismiss();
    }
}
