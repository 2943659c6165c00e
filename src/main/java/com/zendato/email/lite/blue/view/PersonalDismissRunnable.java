/*
 * Runnable that PersonalClickListener posts; it dismisses the personal popup when the 200 ms delay
 * ends.
 */
package com.zendato.email.lite.blue.view;

final class PersonalDismissRunnable implements Runnable {
    final PersonalClickListener clickListener;

    PersonalDismissRunnable(PersonalClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void run() {
        clickListener.popup.dismiss();
    }
}
