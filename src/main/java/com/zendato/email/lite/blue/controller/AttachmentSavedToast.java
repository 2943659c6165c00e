/*
 * Shows a long toast naming a saved attachment file, built from a format string resource with the
 * file name as its only argument.
 */
package com.zendato.email.lite.blue.controller;

import android.content.Context;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;

	final class AttachmentSavedToast implements Runnable {
	final MailingController controller;
	private final String fileName;

	AttachmentSavedToast(MailingController controller, String fileName) {
		this.controller = controller;
		this.fileName = fileName;
	}

	public final void run() {
		String str = controller.context.getString(R.string.message_view_status_attachment_saved);
		Object[] arrayOfObject = new Object[] { this.fileName };
		str = String.format(str, arrayOfObject);
		Context localContext = controller.context;
		// Toast needs a thread with a Looper, so run must be called on one.
		Toast.makeText(localContext, str, Toast.LENGTH_LONG).show();
	}
}
