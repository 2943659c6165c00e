/*
 * Checks the account details typed into MailAccountSetupAccountFragment on a background thread,
 * then reacts on the UI thread. checkAccount builds an Account from the fragment's mode, provider
 * data and selected tab. It stores that account in the account field and returns an Integer code:
 * -1 means success, and any other value is an error code passed to accountStore.getErrorMessage.
 * onPostExecute reads that code and the same account field. On success it starts
 * CreateAccountTask2 (mode 0) or hands the account to the fragment's listener (mode 2); on failure
 * it shows a message dialog and cancels setupView.
 */
package com.zendato.email.lite.blue.activity.account;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.provider.AccountInfo;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

// 非同期処理の実装
final class AccountSetupTask extends AsyncTask
{
    /**
     * Set only inside checkAccount and read by onPostExecute and AccountTaskRetryRunnable. It
     * stays null if building failed, and it can hold a built account even when the result is an
     * error such as 7.
     */
    EmailContent.Account account = null;
    /**
     * Source of mode, tabIndex, accountStore, providerSettings and the views, used from both the
     * background and the UI thread.
     */
    final MailAccountSetupAccountFragment fragment;
    private String senderName = null;
    private String emailAddress = null;
    private String password = null;
    private String displayName = null;
    
    @Override
    protected final Object doInBackground(Object... params)
    {
        // The Integer from checkAccount, which may be null, becomes the taskResult given to
        // onPostExecute.
        return checkAccount();
    }
    
    @Override
    protected final void onPostExecute(Object taskResult)
    {
        Integer result = (Integer)taskResult;
        // Nothing happens when the fragment is no longer added or when the result is null, which
        // checkAccount leaves when mode 0 sees isCancelled().
        if (fragment.isAdded() && result != null)
        {
            // -1 is the success code; every other value is treated as an error code.
            if (result.intValue() == -1)
            {
                switch (fragment.mode)
                {
                    case 0:
                        MailAccountSetupAccountFragment.hideSoftKeyboard(fragment, fragment.activity);
                        // Mode 0 goes on to create the account from the one built in checkAccount.
                        new CreateAccountTask2(fragment, account).execute(new Void[0]);
                        break;
                    case 2:
                        MailAccountSetupAccountFragment.hideSoftKeyboard(fragment, fragment.activity);
                        if (fragment.listener != null)
                        {
                            // In mode 2 the account reaches the listener through
                            // AccountTaskRetryRunnable, posted 300 ms later on protocolTabs' queue
                            // after the keyboard is hidden. With no listener, nothing further
                            // happens.
                            fragment.protocolTabs.postDelayed(new AccountTaskRetryRunnable(this), 300L);
                        }
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // The message text is looked up before the switch, so both dialogs show the text
                // for the same code, for example 7 when the display name is taken.
                String str = fragment.accountStore.getErrorMessage(fragment.activity, account, result.intValue());
                switch (result.intValue())
                {
                    case 8:
                        // Code 8 gets its own dialog constant and listener. Both listeners only
                        // dismiss the dialog.
                        DialogFactory.messageDialog(fragment.activity, null, str, 4278190335L, new DialogDismissListener3(this)).show();
                        break;
                    default:
                        DialogFactory.messageDialog(fragment.activity, null, str, 4278190080L, new DialogDismissListenerAlt(this)).show();
                        break;
                }
                // setupView is cancelled on every error path, after the dialog is shown.
                if (fragment.setupView != null)
                {
                    fragment.setupView.cancel();
                }
            }
        }
    }
    
    /**
     * Only stores the typed values; the account itself is built later, off the UI thread.
     */
    public AccountSetupTask(MailAccountSetupAccountFragment fragment, String senderName, String emailAddress, String password, String displayName)
    {
        this.fragment = fragment;
        this.senderName = senderName;
        this.emailAddress = emailAddress;
        this.password = password;
        this.displayName = displayName;
    }
    
    /**
     * Returns null when mode 0 finds the task cancelled before the server check, and 0 when no
     * account could be built or the mode is unknown. Returns 7 when the display name is taken, or
     * a MailException's error code. Otherwise it returns the server check result (mode 0) or -1
     * (mode 2).
     */
    private Integer checkAccount()
    {
        AccountInfo accountInfo = null;
        Integer result = null;
        switch (fragment.mode)
        {
            case 0:
                try
                {
                    // Mode 0 uses the provider info already held by the fragment rather than
                    // looking it up by domain.
                    this.account = fragment.accountStore.buildAccountFromProvider(fragment.accountInfo, this.emailAddress, this.password);
                    if (this.account == null)
                    {
                        result = Integer.valueOf(0);
                        break;
                    }
                    this.account.displayName = this.displayName;
                    this.account.senderName = this.senderName;
                    // An account name already in providerSettings gives 7 and nothing is saved.
                    if (fragment.providerSettings.isAccountNameTaken(this.displayName))
                    {
                        result = Integer.valueOf(7);
                        break;
                    }
                    // The server check is skipped once the task is cancelled, which leaves result
                    // null.
                    if (!isCancelled())
                    {
                        // Only mode 0 runs the server check; its return code is passed on
                        // unchanged, so -1 from it means success.
                        result = Integer.valueOf(fragment.accountStore.checkAccountSetup(InoMail.instance, this.account));
                    }
                }
                catch (MailException e)
                {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.error("MailAccountSetupAccountFragment", "MailAccountTask.doInBackground - Exception Code=[" + e.getErrorCode() + "]", e);
                    }
                    // The exception's error code becomes the result, so onPostExecute shows the
                    // matching message.
                    result = Integer.valueOf(e.getErrorCode());
                }
                break;

            case 2:
                try
                {
                    String[] addressParts = this.emailAddress.split("@");
                    AccountInfo foundInfo = fragment.accountStore.findProviderByDomain(fragment.activity, addressParts[1]);
                    // 選択中のタブと合う場合だけ既知の設定を使う
                    if ((foundInfo == null) || (MailAccountSetupAccountFragment.isPop3Uri(foundInfo.incomingUri) ? (fragment.tabIndex == 0) : fragment.tabIndex == 1)) {
                        accountInfo = foundInfo;
                    }
                    // When no known setting fits the selected tab, tab 0 (POP3) builds a POP account
                    // and tab 1 (IMAP) an IMAP account. Any other tab leaves account null, which gives 0.
                    if (accountInfo != null)
                    {
                        this.account = fragment.accountStore.buildAccountFromProvider(accountInfo, this.emailAddress, this.password);
                    }
                    else
                    {
                        switch (fragment.tabIndex)
                        {
                            case 0:
                                this.account = fragment.accountStore.createPop3Account(this.emailAddress, this.password);
                                break;
                            case 1:
                                this.account = fragment.accountStore.createImapAccount(this.emailAddress, this.password);
                                break;
                            default:
                                break;
                        }
                    }
                    if (this.account == null)
                    {
                        result = Integer.valueOf(0);
                        break;
                    }
                    this.account.displayName = this.displayName;
                    this.account.senderName = this.senderName;
                    // Mode 2 stops after the name check and never calls checkAccountSetup, so a
                    // name that is not taken gives -1 straight away.
                    if (fragment.providerSettings.isAccountNameTaken(this.displayName)) {
                        result = Integer.valueOf(7);
                    } else {
                        result = Integer.valueOf(-1);
                    }
                } catch (MailException e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.error("MailAccountSetupAccountFragment", "MailAccountTask.doInBackground - Exception=[" + e.getMessage() + "]", e);
                    }
                    result = Integer.valueOf(e.getErrorCode());
                }
                break;

            default:
                // Any mode other than 0 and 2 builds nothing and reports 0.
                result = Integer.valueOf(0);
                break;
        }
        return result;
    }
    
    @Override
    protected final void onPreExecute()
    {
    }
}
