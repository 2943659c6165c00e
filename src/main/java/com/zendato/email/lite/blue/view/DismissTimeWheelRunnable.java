/*
 * Deferred task that closes the time wheel popup reached through the given done-button listener.
 */
package com.zendato.email.lite.blue.view;

final class DismissTimeWheelRunnable implements Runnable {

	final DoneClickListener parent;

	DismissTimeWheelRunnable(DoneClickListener doneclicklistener) {
		parent = doneclicklistener;
	}

	public final void run() {
		parent.timeWheel.dismiss();
	}
}
