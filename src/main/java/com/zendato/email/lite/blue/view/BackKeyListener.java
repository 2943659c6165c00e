/*
 * Dialog key hook that reports only the first down event of the back key as handled; repeats, key
 * releases and all other keys fall through to the dialog's default handling.
 */
package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

	BackKeyListener() {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0) 
				&& (event.getAction() == KeyEvent.ACTION_DOWN));
	}

}
