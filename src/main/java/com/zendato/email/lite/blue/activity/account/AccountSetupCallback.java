/*
 * Callback through which account setup reports a result code with its account, and signals
 * completion.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;

public interface AccountSetupCallback {

    void onAccountResult(int resultCode, EmailContent.Account account);

    void onSetupComplete();
}
