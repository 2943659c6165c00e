/*
 * Receives a dialog button click with the DialogInterface BUTTON_ constant of the pressed button.
 */
package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;

/**
 * Dialog button action listener
 *
 */
public interface OnDialogButtonListener {

	void onClick(DialogInterface dialog, int whichButton);

}
