/*
 * Shows the given text as a long toast in the controller's context; it must run on a thread with a
 * Looper, such as the handler's.
 */
package com.zendato.email.lite.blue.controller;

import android.widget.Toast;

	final class ErrorToastRunnable implements Runnable {
	final ResultListenerProxy owner;
	private final String text;

	ErrorToastRunnable(ResultListenerProxy paramResultListenerProxy, String paramString) {
		this.owner = paramResultListenerProxy;
		this.text = paramString;
	}

	public final void run() {
		Toast.makeText(this.owner.controller.context, this.text, Toast.LENGTH_LONG).show();
	}
}
