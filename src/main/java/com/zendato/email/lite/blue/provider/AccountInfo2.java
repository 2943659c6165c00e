package com.zendato.email.lite.blue.provider;

/**
 * An account's summary for the account list: built by EmailDataSet.getAccountSummaries.
 */
public final class AccountInfo2 {
    public final long id;
    public final String displayName;
    public final int newMessageCount;

    public AccountInfo2(long id, String displayName, int newMessageCount) {
        this.id = id;
        this.displayName = displayName;
        this.newMessageCount = newMessageCount;
    }
}
