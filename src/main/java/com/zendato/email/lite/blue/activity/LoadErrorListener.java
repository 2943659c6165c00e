/*
 * Button handler for the load-error dialog shown by LoadMessageTask. Whichever button is pressed,
 * it dismisses the dialog and closes the compose screen through finishCompose.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class LoadErrorListener
	implements OnDialogButtonListener {

	final LoadMessageTask task;
	
	LoadErrorListener(LoadMessageTask p_task) { 
		task = p_task; 
		return;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.outer.finishCompose();
	}

} // class
