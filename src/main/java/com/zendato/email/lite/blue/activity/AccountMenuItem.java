package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.provider.AccountInfo2;

/**
 * Menu entry of type 0 that holds an account.
 */
public final class AccountMenuItem extends MenuItem {
    public AccountInfo2 account;

    public AccountMenuItem(String str, AccountInfo2 accountInfo) {
        super(0, str, (byte) 0);
        this.account = accountInfo;
    }
}
