package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;

/**
 * Refreshes every account in the background and returns the last result.
 */
final class AccountTimestampTask
  extends AsyncTask<Long, Void, Long>
{
  final MailFolderAccountListFragment fragment;

  AccountTimestampTask(MailFolderAccountListFragment paramMailFolderAccountListFragment)
  {
    this.fragment = paramMailFolderAccountListFragment;
  }

  /**
   * The unused byte argument only exists to reach the private constructor.
   */
  AccountTimestampTask(MailFolderAccountListFragment paramMailFolderAccountListFragment, byte paramByte)
  {
    this(paramMailFolderAccountListFragment);
  }

  @Override
  protected final Long doInBackground(Long... paramVarArgs)
  {
    // The first argument is stored on the fragment before the loop so each mailbox update receives
    // it.
    this.fragment.lastId = paramVarArgs[0];
    EmailContent.Account[] arrayOfAccount = this.fragment.accountStore.getAllAccounts();
    long l1 = 0L;
    for (EmailContent.Account localAccount : arrayOfAccount)
    {
      if (isCancelled()) {
        // Returning null on cancel skips the remaining accounts.
        return null;
      }
      long l2;
      // Accounts that have a mailbox of type 0 are updated through that mailbox; the rest are
      // updated through the account.
      if (Mailbox.findMailboxIdByType(localAccount.id, 0) != -1L)
      {
        Mailbox localMailbox = Mailbox.restoreMailboxOfType(localAccount.id, 0);
        l2 = this.fragment.controller.updateMailbox(localAccount, localMailbox, this.fragment.lastId);
        // a zero result keeps the value from the previous account
        if (l2 == 0L) {
          l2 = l1;
        }
      }
      else
      {
        l2 = this.fragment.controller.checkInboxForMail(localAccount);
      }
      l1 = l2;
    }
    return Long.valueOf(l1);
  }
  
  @Override
  protected final void onPostExecute(Long paramLong)
  {
    this.fragment.loadTask = null;
  }
}
