/*
 * Confirms a delete picked from a row's long-press menu, deleting that message through the
 * fragment's handler once the positive button is pressed.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class DeleteConfirmListener2 implements OnDialogButtonListener
{

	DeleteConfirmListener2(MenuActionListener listener, MessageListItem item) {
		menuListener = listener;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// -1 is BUTTON_POSITIVE. Unlike the swipe path, no row view is bound before deleting, and
		// the checkbox state is passed along.
		if (which == -1)
		{
			BoxDialog boxdialog = (BoxDialog)dialog;
			menuListener.itemListener.fragment.handler.deleteMessage(item.messageId,
					boxdialog.isCheckboxChecked());
		}
		dialog.dismiss();
	}

	final MenuActionListener menuListener;
	private final MessageListItem item;

}
