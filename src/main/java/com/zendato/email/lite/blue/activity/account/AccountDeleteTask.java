/*
 * Removes one account and its local data on a background thread, then calls AppState.finishAll and
 * relaunches the mailbox through MailMainGate. The task reads the account, activity and mail
 * provider from the fragment it holds, so the fragment's account must be loaded before execute is
 * called. deleteAccountData returns true once every step finishes and false if any step throws,
 * but onPostExecute runs the same relaunch either way.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.ContentUris;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.activity.MailMainGate;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.Attachment;
import com.zendato.email.lite.blue.service.MailServicePush;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.File;
import java.util.List;

final class AccountDeleteTask extends AsyncTask
{
  final MailAccountSetupOptionAccountFragment fragment;

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return deleteAccountData();
  }

  /**
   * The Boolean result is not read, so the relaunch happens after both a successful and a failed
   * delete; null and -1 are passed straight to launchMailbox.
   */
  protected final void onPostExecute(Object localObject)
  {
    AppState.getInstance().finishAll();
    MailMainGate.launchMailbox(this.fragment.activity, null, -1L);
  }

  private AccountDeleteTask(MailAccountSetupOptionAccountFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * The byte argument is unused; this package-visible overload only forwards to the private
   * constructor.
   */
  AccountDeleteTask(MailAccountSetupOptionAccountFragment fragment, byte ignored)
  {
    this(fragment);
  }

  private Boolean deleteAccountData()
  {
    try
    {
      long accountId = this.fragment.account.id;
      // The store URI is read before the account row is deleted, because it is the key later
      // passed to RemoteStore.removeInstance.
      String storeUri = this.fragment.account.getStoreUri();
      // Push is stopped first so no pusher keeps working on an account whose files and row are
      // removed below.
      MailServicePush.stopPusher(this.fragment.activity, accountId);
      // Attachments are listed by account id while the account's data still exists, before the
      // store and the account row are deleted.
      for (EmailContent.Attachment attachment : (List<EmailContent.Attachment>) this.fragment.mailProvider.getAccountAttachments(accountId))
      {
        if (TextUtils.isEmpty(attachment.contentUri))
          continue;
        File attachmentFile = AttachmentProvider.getCachedFile(attachment.contentUri);
        // A file that is missing or deletes now is skipped; one that refuses deletion is queued
        // with deleteOnExit instead.
        if ((!attachmentFile.exists()) || (attachmentFile.delete()))
          continue;
        attachmentFile.deleteOnExit();
      }
      RemoteStore.getInstance(this.fragment.activity, this.fragment.account, null).delete();
      RemoteStore.removeInstance(storeUri);
      this.fragment.activity.getContentResolver().delete(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, accountId), null, null);
      File dbFile = AttachmentProvider.getAccountDatabaseFile(accountId);
      if (dbFile.exists())
      {
        // listFiles returns null when the path is not a directory, in which case only the path
        // itself is deleted below.
        File[] arrayOfFile = dbFile.listFiles();
        if (arrayOfFile != null)
          for (File dbFileItem : arrayOfFile)
          {
            if ((!dbFileItem.exists()) || (dbFileItem.delete()))
              continue;
            dbFileItem.deleteOnExit();
          }
        if (!dbFile.delete())
          dbFile.deleteOnExit();
      }
      // Runs after the account row is gone, so it sees the remaining accounts.
      InoMail.setServicesEnabled(this.fragment.activity);
      return Boolean.valueOf(true);
    }
    catch (Exception localException)
    {
      if (DebugLog.logToFileEnabled)
        DebugLog.error("MailAccountSetupOptionAccountFragment", "mOnBtnClickListener.onClick - [R.id.btn_account_delete] Exception=[" + localException + "]", localException);
    }
    return Boolean.valueOf(false);
  }
}
