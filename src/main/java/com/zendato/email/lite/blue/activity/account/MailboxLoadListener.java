/*
 * Follows mailbox-list loading for a newly saved account and finishes account creation when that
 * load reports back. On a finished load, it creates a set of mailboxes, hands the account to the
 * fragment listener, unregisters itself and closes the security dialog. On an error report, it
 * restarts the load and shows the message. Callbacks for other accounts or with progress 6 are
 * ignored.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.controller.MessageStatusListener;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class MailboxLoadListener implements MessageStatusListener
{

   MailboxLoadListener(final CreateAccountTask task)
   {
      this.task = task;
   }


   final CreateAccountTask task;


   /**
    * Done counts are ignored; only the flag and text callbacks act.
    */
   @Override
   public final void onStatusDone(final long done)
   {
   }


   @Override
   @SuppressWarnings("boxing")
   public final void onStatusFlag(final int progress, final long accountId, final boolean done)
   {
      // 1st test filters out callbacks we don't want to see.
      if ((progress != 6) &&
         (accountId == this.task.account.id)) {

         if (DebugLog.logToFileEnabled) {
            new StringBuilder("mOnMailboxListener.onLoadMailboxFinish - Finish LoadMailbox, accountId=[")
               .append(accountId)
               .append("]");
            DebugLog.getPendingLogCount();
         }


         // If the account is configured, mailboxes of types 3, 4, 2, 1 and 5 are fetched or
         // created. A failure here is only logged, and the account is still reported.
         try {
            if (this.task.account.isConfigured()) {
               this.task.fragment.controller.getOrCreateMailbox(accountId, 3);
               this.task.fragment.controller.getOrCreateMailbox(accountId, 4);
               this.task.fragment.controller.getOrCreateMailbox(accountId, 2);
               this.task.fragment.controller.getOrCreateMailbox(accountId, 1);
               this.task.fragment.controller.getOrCreateMailbox(accountId, 5);
            }
         } catch (Exception Ex) {
            if (DebugLog.logToFileEnabled) {
               DebugLog.warn("MailAccountSetupAccountManualFragment", "mOnMailboxListener.onLoadMailboxFinish - "
                  + "Exception=[" + Ex.getMessage() + "]");
            }
         }

         if (this.task.fragment.listener != null) {
            if (DebugLog.logToFileEnabled) {
               DebugLog.info("MailAccountSetupAccountManualFragment", "MailAccountTask - "
                  + "mSetupAction=SETUP_ACCOUNT_ACTION_CREATE, create Account");
            }

            this.task.fragment.listener.onAccountResult(this.task.fragment.setupMode, this.task.account);
         }

         // Unregistered only on this success path, so later status callbacks do not report the
         // account a second time.
         this.task.fragment.controller.removeMessageStatusListener(this);

         if (this.task.fragment.securityDialog != null) {
            this.task.fragment.securityDialog.cancel();
         }
      }
   }


   @Override
   @SuppressWarnings("boxing")
   public final void onStatusText(final int progress, final long accountId, final String progressMsg)
   {
      // 1st test filters out callbacks we don't want to see.
      if ((progress != 6) && (this.task.account.id == accountId)) {
         if (DebugLog.logToFileEnabled) {
            DebugLog.warn("MailAccountSetupAccountManualFragment", "mOnMailboxListener.onLoadMailboxError - "
               + "Error LoadMailbox, accountId=[" + accountId + "], errMessage=[" + progressMsg + "]");
         }

         // On an error, the load for the same account is started again while this listener stays
         // registered, and the message text is shown in a dialog.
         this.task.fragment.controller.updateMailboxList(this.task.account, 0);

         DialogFactory.messageDialog(this.task.fragment.activity,
            null,
            progressMsg,
            4278190080L,
            null).show();
         if (this.task.fragment.securityDialog != null) {
            this.task.fragment.securityDialog.cancel();
         }
      }
   }
}
