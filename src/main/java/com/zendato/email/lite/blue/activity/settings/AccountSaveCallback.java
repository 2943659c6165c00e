package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.account.AccountSetupCallback;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.lite.blue.provider.EmailContent;

/**
 * Handles the manual account setup result. Passes the updated account
 * to the account options screen and returns to it.
 */
final class AccountSaveCallback implements AccountSetupCallback {

    final AccountOptionsDelegate owner;
    private final MailAccountSetupOptionAccountFragment fragment;

    AccountSaveCallback(AccountOptionsDelegate owner, MailAccountSetupOptionAccountFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onSetupComplete() {
        // Only goes back; the account fragment is not updated on this path.
        owner.activity.onBackPressed();
    }

    @Override
    public final void onAccountResult(int resultCode, EmailContent.Account account) {
        // The account screen is updated before going back, so it shows the new values when it
        // returns.
        fragment.updateAccount(account);
        owner.activity.onBackPressed();
    }
}
