/*
 * Applies a new choice from the single-choice dialog opened for action 16. When the value differs
 * from the current one, it updates the row's label and value, stores the value as the account's
 * fetchMessageSize and refreshes the adapter.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class SyncLimitChangeListener
        implements OnItemSelectedListener {
    final OptionItemClickListener owner;
    private final SettingsItem item;

    SyncLimitChangeListener(OptionItemClickListener optionItemClickListener, SettingsItem paramSettingsItem) {
        this.owner = optionItemClickListener;
        this.item = paramSettingsItem;
    }

    @Override
    public final void onItemSelected(DialogInterface paramDialogInterface, ListItem paramListItem) {
        LabeledItem localLabeledItem = (LabeledItem) paramListItem;
        OptionSettingsItem localOptionSettingsItem = (OptionSettingsItem) this.item;
        // Picking the current value leaves the row, the account and the adapter untouched.
        if (localOptionSettingsItem.selectedValue != ((Integer) localLabeledItem.value).intValue()) {
            localOptionSettingsItem.selectedText = localLabeledItem.label;
            localOptionSettingsItem.selectedValue = ((Integer) localLabeledItem.value).intValue();
            // The boxed Integer from the chosen item is assigned without any range check.
            this.owner.fragment.account.fetchMessageSize = ((Integer) localLabeledItem.value);
            this.owner.fragment.optionAdapter.notifyDataSetChanged();
        }
    }
}
