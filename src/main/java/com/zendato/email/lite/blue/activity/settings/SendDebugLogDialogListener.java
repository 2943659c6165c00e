/*
 * Answers the send-debug-log dialog: on the positive button it opens the app's compose screen,
 * prefilled as a send action with a recipient, a subject, body text from resources and the log
 * file as an attachment; every button then dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailMessageCompose;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

/***
 * デバッグログ　ダイアログ応答
 */
final class SendDebugLogDialogListener implements OnDialogButtonListener
{
	final DebugModeClickListener listener;
	private final Uri uri;

	/***
	 * Constructor
	 */
	SendDebugLogDialogListener(DebugModeClickListener l, Uri u)
	{
		listener = l;
		uri = u;
	}
	
	/*
	 * 応答処理
	 * 
	 * @see com.zendato.email.lite.blue.view.OnDialogButtonListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// Any other button just closes the dialog.
		if (DialogInterface.BUTTON_POSITIVE == which) 
		{
			// Naming the compose class makes this an explicit intent, so the send opens this app's
			// compose activity instead of offering a chooser.
			Intent intent = new Intent(listener.debugMode, MailMessageCompose.class);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vendor.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Debug Message [InoMail]");
			intent.putExtra(Intent.EXTRA_TEXT, listener.debugMode.getString(R.string.send_debug_message_with_agreement));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			listener.debugMode.startActivity(intent);
		}
		dialog.dismiss();
	}
}
