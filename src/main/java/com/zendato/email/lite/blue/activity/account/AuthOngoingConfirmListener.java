/*
 * Confirm handler for the outgoing authentication-failure dialog. It lets the user continue setup
 * despite a failed outgoing login. On the positive button it repeats the success steps of
 * AccountSetupCheckTask.onPostExecute, using the task's trustCertificates value and its fragment's
 * setupMode, account and listener.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class AuthOngoingConfirmListener implements OnDialogButtonListener
{

   final AccountSetupCheckTask task;


   AuthOngoingConfirmListener(final AccountSetupCheckTask task)
   {
      this.task = task;
   }


   @Override
   public final void onClick(final DialogInterface dialog, final int which)
   {
      // Only the positive button proceeds; any other button just closes the dialog and leaves the
      // account unsaved.
      if (which == DialogInterface.BUTTON_POSITIVE) {
         // Clears the 0x232 bits and sets them again only if the incoming check reported
         // trustCertificates.
         int flags = this.task.fragment.account.flags & ~0x232;

         if (this.task.trustCertificates) {
            flags |= 0x232;
         }
         this.task.fragment.account.flags = flags;

         if (this.task.fragment.setupMode == 0) {
            new CreateAccountTask(this.task.fragment, this.task.fragment.account).execute();
         } else {
            if (DebugLog.logToFileEnabled) {
               DebugLog.info("MailAccountSetupAccountManualFragment", "MailAccountTask - "
                  + "mSetupAction=SETUP_ACCOUNT_ACTION_UPDATE, update Account");
            }

            if (this.task.fragment.listener != null) {
               this.task.fragment.listener.onAccountResult(this.task.fragment.setupMode, this.task.fragment.account);
            }
         }
      }

      dialog.dismiss();
   }

}
