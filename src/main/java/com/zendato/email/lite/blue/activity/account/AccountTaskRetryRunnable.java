/*
 * Runs on the UI thread after AccountSetupTask posts it. It passes the fragment's mode and the
 * task's built account to the fragment's listener.
 */
package com.zendato.email.lite.blue.activity.account;

final class AccountTaskRetryRunnable implements Runnable
{
    final AccountSetupTask task;
    
    AccountTaskRetryRunnable(AccountSetupTask task)
    {
        this.task = task;
    }
    
    @Override
    public final void run()
    {
        this.task.fragment.listener.onAccountChosen(this.task.fragment.mode, this.task.account);
    }
}
