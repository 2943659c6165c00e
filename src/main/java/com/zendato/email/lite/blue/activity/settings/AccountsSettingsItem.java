/*
 * A settings row listing accounts, with a fixed command 9, title id 1 and view type 4. It also
 * keeps the id of the selected account.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.account.OptionChoice;
import com.zendato.email.lite.blue.view.AccountEntry;

import java.util.Iterator;
import java.util.List;

public final class AccountsSettingsItem extends SettingsItem {
    public List items = null;
    public int selectedId;
    public String title;

    public AccountsSettingsItem(String title, List items, int value) {
        super(9, 1);
        viewType = 4;
        this.items = items;
        this.selectedId = value;
        this.title = title;
    }

    /**
     * Scans items in order and returns the first AccountEntry whose OptionChoice data has a code
     * equal to accountId, or null if none matches. Every element must be an AccountEntry holding
     * an OptionChoice, or the casts throw. items must not be null.
     */
    public final AccountEntry findByAccountId(final int accountId) {
        final Iterator iter = items.iterator();
        while (iter.hasNext()) {
            final AccountEntry accountEntry = (AccountEntry)iter.next();
            final OptionChoice account = (OptionChoice)accountEntry.data;
            if (account.code == accountId) {
                return accountEntry;
            }
        }
        return null;
    }
}
