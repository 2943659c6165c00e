/*
 * Refreshes one account's row label in the settings sliding menu when that account's display name
 * has changed, then tells the adapter to redraw. SettingsMessageHandler posts it to the UI thread,
 * and it scans the fragment's item list in order.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;

import com.zendato.email.lite.blue.provider.AccountSummary;
import com.zendato.email.lite.blue.provider.EmailContent;

import java.util.Iterator;

final class AccountUpdateRunnable implements Runnable {
    private final EmailContent.Account account;
    final SettingsMessageHandler owner;

    AccountUpdateRunnable(SettingsMessageHandler settingsMessageHandler, EmailContent.Account emailContent$Account) {
        this.owner = settingsMessageHandler;
        this.account = emailContent$Account;
    }

    @Override
    public final void run() {
        Iterator it = this.owner.fragment.items.iterator();
        while (it.hasNext()) {
            MenuItem menuItem = (MenuItem) it.next();
            // Only type-0 rows are AccountMenuItem, so the cast below depends on that type code
            // belonging to them alone.
            if (menuItem.type == 0) {
                AccountMenuItem accountMenuItem = (AccountMenuItem) menuItem;
                AccountSummary accountInfo = (AccountSummary) accountMenuItem.account;
                // The scan stops at the first row whose id matches, whether or not the name
                // differs, so any later row with the same id is never looked at.
                if (accountInfo.accountId == this.account.id) {
                    // The new name is compared with the summary's stored name, not with the
                    // current label; TextUtils.equals counts two nulls as equal.
                    if (!TextUtils.equals(accountInfo.displayName, this.account.displayName)) {
                        // A null display name leaves the label null; otherwise the label gets a
                        // new String built from the name.
                        accountMenuItem.label = this.account.displayName == null ? null : new String(this.account.displayName);
                        this.owner.fragment.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
            }
        }
    }
}
