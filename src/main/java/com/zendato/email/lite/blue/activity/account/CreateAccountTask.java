/*
 * Saves a checked account in the background and starts fetching its mailbox list. The result code
 * decides what happens next. If loading has started, the registered MailboxLoadListener later
 * reports the account to the fragment listener. If the save fails, an error dialog is shown.
 */
package com.zendato.email.lite.blue.activity.account;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class CreateAccountTask extends
      AsyncTask<Void, Void, Integer>
{

   EmailContent.Account                      account;

   final MailAccountSetupAccountManualFragment fragment;


   public CreateAccountTask(final MailAccountSetupAccountManualFragment fragment, final EmailContent.Account account)
   {
      this.fragment = fragment;
      this.account = account;
   }


   @Override
   @SuppressWarnings("unused")
   protected final Integer doInBackground(final Void... values)
   {
      return createAccount();
   }


   /**
    * Saves the account and starts loading its mailboxes.
    * Returns 0 if the account was already registered, 1 if mailboxes are being loaded, 2 on failure.
    */
   private Integer createAccount()
   {
      try {
         // Clears flag bit 0x10 and resets chipColor to -1 before saving.
         this.account.flags = this.account.flags &= ~0x10;
         this.account.chipColor = -1;
         this.account.save(this.fragment.activity);

         InoMail.setServicesEnabled(this.fragment.activity);

         // An account that already has mailboxes returns 0 and starts no new load.
         if (this.fragment.providerRegistry.hasMailboxes(this.account.id)) {
            return 0;

         } else {
            // The listener is registered before updateMailboxList so it is in place for that
            // load's callbacks. It removes itself once loading finishes.
            this.fragment.controller.addMessageStatusListener(new MailboxLoadListener(this));
            this.fragment.controller.updateMailboxList(this.account, 0);

            return 1;
         }
      } catch (Exception Ex) {
         return 2;
      }
   }


   @SuppressWarnings("boxing")
   @Override
   protected final void onPostExecute(final Integer taskResult)
   {
      // Only 2 shows a dialog. For 1 the result reaches the fragment listener later through
      // MailboxLoadListener, and 0 ends here.
      switch (taskResult) {
         case 2: {
            if (DebugLog.logToFileEnabled) {
               DebugLog.warn("MailAccountSetupAccountManualFragment", "CreateAccountTask.onPostExecute - "
                  + "Make Or Update Account Is Failur....[system_account_create_failed]");
            }

            DialogFactory.messageDialogFromResource(this.fragment.activity,
               R.string.account_setup_failed_dlg_server_message,
               4278190080L,
               new AccountCreateErrorDismissListener(this)).show();

            break;
         }
         default:
            break;
      }
   }
}
