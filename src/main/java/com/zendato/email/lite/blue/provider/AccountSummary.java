/*
 * Carries one account's id, name and new-message count as final public fields, set once by the
 * constructor and never changed.
 */
package com.zendato.email.lite.blue.provider;

/**
 * An account's summary for the account list: built by EmailDataSet.getAccountSummaries.
 */
public final class AccountSummary {
    public final long accountId;
    public final String displayName;
    public final int newMessageCount;

    public AccountSummary(long id, String displayName, int newMessageCount) {
        this.accountId = id;
        this.displayName = displayName;
        this.newMessageCount = newMessageCount;
    }
}
