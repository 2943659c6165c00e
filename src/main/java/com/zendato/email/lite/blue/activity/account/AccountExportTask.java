/*
 * Writes the fragment's account out through AccountXmlFile on a background thread and then shows a
 * dialog reporting either the saved file name or a failure message. The path string returned by
 * exportAccount is the only signal: any non-null value counts as success.
 */
package com.zendato.email.lite.blue.activity.account;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.AccountXmlFile;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class AccountExportTask extends AsyncTask
{
  final MailAccountSetupOptionAccountFragment fragment;

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return exportAccount();
  }

  protected final void onPostExecute(Object result)
  {
    String fileName = (String)result;

    // A null result means exportAccount caught an exception, and the failure text is shown
    // instead.
    if (fileName != null)
    {
      String msg = fragment.getString(R.string.account_settings_export_account_success, fileName);
      DialogFactory.messageDialog(this.fragment.activity, null, msg, 4278190080L, null).show();
    }
    else
    {
      String msg = this.fragment.getString(R.string.account_settings_export_account_failure);
      DialogFactory.messageDialog(this.fragment.activity, null, msg, 4278190080L, null).show();
    }
  }

  private AccountExportTask(MailAccountSetupOptionAccountFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Unused byte parameter; delegates to the private constructor.
   */
  AccountExportTask(MailAccountSetupOptionAccountFragment fragment, byte ignored)
  {
    this(fragment);
  }

  protected final void onPreExecute()
  {
  }

  private String exportAccount()
  {
    // Starts as null so that a thrown exception leaves the value onPostExecute treats as failure.
    String path = null;
    try
    {
      path = AccountXmlFile.exportAccount(this.fragment.account);
    }
    catch(Exception localException)
    {
      if (DebugLog.logToFileEnabled)
        DebugLog.error("MailAccountSetupOptionAccountFragment", new StringBuilder().append("mOnBtnClickListener.onClick - [R.id.btn_account_export] exception=[").append(localException.getMessage()).append("]").toString(), localException);
    }
    return path;
  }

}
