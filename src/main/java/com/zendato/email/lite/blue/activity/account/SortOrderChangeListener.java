/*
 * Handles a choice from the menu opened for action 9. It copies the chosen entry's OptionChoice
 * code into the row's selectedId, refreshes the option adapter and stores the same code as the
 * account's chipColor.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.activity.settings.AccountsSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.view.AccountEntry;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class SortOrderChangeListener
        implements OnItemSelectedListener {
    final OptionItemClickListener owner;
    private final SettingsItem item;

    SortOrderChangeListener(OptionItemClickListener optionItemClickListener, SettingsItem paramSettingsItem) {
        this.owner = optionItemClickListener;
        this.item = paramSettingsItem;
    }

    @Override
    public final void onItemSelected(DialogInterface paramDialogInterface, ListItem paramListItem) {
        AccountEntry localAccountEntry = (AccountEntry) paramListItem;
        AccountsSettingsItem localAccountsSettingsItem = (AccountsSettingsItem) this.item;
        // Every entry must carry an OptionChoice as its data. Unlike the other listeners, this one
        // applies the value even when it equals the current one.
        localAccountsSettingsItem.selectedId = ((OptionChoice) localAccountEntry.data).code;
        this.owner.fragment.optionAdapter.notifyDataSetChanged();
        this.owner.fragment.account.chipColor = localAccountsSettingsItem.selectedId;
    }
}
