package com.zendato.email.lite.blue.activity;

final class SelectItemRunnable implements Runnable {
    final AccountListener listener;

    SelectItemRunnable(AccountListener accountListener) {
        this.listener = accountListener;
    }

    @Override
    public final void run() {
        // The callback is checked when the delayed task runs, not when it is posted.
        if (this.listener.fragment.callback != null) {
        	this.listener.fragment.callback.selectItem(this.listener.fragment.selectedItemId);
        }
    }
}
