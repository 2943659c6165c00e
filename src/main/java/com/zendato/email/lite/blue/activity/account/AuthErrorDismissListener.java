/*
 * Dialog button handler for the settings-check error dialogs. Any button only dismisses the
 * dialog; the task reference is held but not read.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class AuthErrorDismissListener implements OnDialogButtonListener
{

   final AccountSetupCheckTask task;


   AuthErrorDismissListener(final AccountSetupCheckTask task)
   {
      this.task = task;
   }


   @Override
   public final void onClick(final DialogInterface dialog, final int which)
   {
      // Closes the dialog whichever button was pressed.
      dialog.dismiss();
   }

}
