/*
 * Handles the buttons of the dialog that asks before deleting the messages picked in selection
 * mode. The positive button deletes every selected message. The checkbox state decides the second
 * argument of deleteSelected. Any other button only sends onPositionChanged(2, true) to the
 * callback, when one is set. The dialog is dismissed in both cases.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ConfirmDialogListener2 implements OnDialogButtonListener{
  private final MailMessageQueryListFragment fragment;

  ConfirmDialogListener2(MailMessageQueryListFragment fragment){
    this.fragment = fragment;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      BoxDialog realDialog = (BoxDialog) dialog;
      // The dialog must be a BoxDialog, because the cast reads the checkbox added to it.
      fragment.handler.deleteSelected(realDialog.isCheckboxChecked());
    } else {
      if (fragment.callback != null) {
        fragment.callback.onPositionChanged(2, true);
      }
    }
    dialog.dismiss();
  }

}
