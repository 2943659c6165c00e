/*
 * Runnable that passes the fragment's selected item id to its selection callback.
 */
package com.zendato.email.lite.blue.activity;

final class AccountSelectItemRunnable implements Runnable {
    final AccountListener listener;

    AccountSelectItemRunnable(AccountListener accountListener) {
        this.listener = accountListener;
    }

    @Override
    public final void run() {
        // The callback is checked when the delayed task runs, not when it is posted.
        if (this.listener.fragment.callback != null) {
        	// selectedItemId is also read at run time, so a selection made after posting is the
        	// one reported.
        	this.listener.fragment.callback.onMessageSelected(this.listener.fragment.selectedItemId);
        }
    }
}
