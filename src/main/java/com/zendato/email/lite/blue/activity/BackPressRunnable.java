/*
 * Runnable that closes the given MailOptionResultActivity through closeWithAnimation, so a handler
 * or view can post the close.
 */
package com.zendato.email.lite.blue.activity;

final class BackPressRunnable implements Runnable {
    final MailOptionResultActivity activity;

    BackPressRunnable(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.closeWithAnimation();
    }
}
