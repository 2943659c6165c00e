/*
 * Menu row of type 0 that keeps the account summary it was built from, shown under the given
 * label.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.provider.AccountSummary;

public final class AccountMenuItem extends MenuItem {
    public AccountSummary account;

    public AccountMenuItem(String str, AccountSummary accountInfo) {
        super(0, str, (byte) 0);
        this.account = accountInfo;
    }
}
