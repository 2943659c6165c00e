/*
 * Applies a new visible-message limit picked for action 7. When the value differs and the account
 * has a visible limit, it writes the limit to every mailbox row of the account through the content
 * resolver and notifies MailingController. It then updates the row's label and value and refreshes
 * the adapter.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;

import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class VisibleLimitChangeListener
        implements OnItemSelectedListener {
    final OptionItemClickListener owner;
    private final SettingsItem item;

    VisibleLimitChangeListener(OptionItemClickListener optionItemClickListener, SettingsItem paramSettingsItem) {
        this.owner = optionItemClickListener;
        this.item = paramSettingsItem;
    }

    @Override
    public final void onItemSelected(DialogInterface paramDialogInterface, ListItem paramListItem) {
        LabeledItem localLabeledItem = (LabeledItem) paramListItem;
        OptionSettingsItem localOptionSettingsItem = (OptionSettingsItem) this.item;
        // Both checks must pass. For an account without a visible limit the choice is dropped and
        // the row keeps its old value.
        if ((localOptionSettingsItem.selectedValue != ((Integer) localLabeledItem.value).intValue()) && (this.owner.fragment.account.hasVisibleLimit())) {
            ContentResolver localContentResolver = this.owner.fragment.activity.getContentResolver();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("visibleLimit", (Integer) localLabeledItem.value);
            // The accountKey=? selection, with the account id as its argument, updates all of this
            // account's mailboxes at once. The update runs on the calling thread.
            localContentResolver.update(Mailbox.CONTENT_URI, localContentValues, "accountKey=?", new String[]{Long.toString(this.owner.fragment.account.id)});
            MailingController.notifyVisibleLimitChanged(this.owner.fragment.account.id, ((Integer) localLabeledItem.value).intValue());
            // The row changes only after the write and the notification, so it shows the stored
            // value.
            localOptionSettingsItem.selectedText = localLabeledItem.label;
            localOptionSettingsItem.selectedValue = ((Integer) localLabeledItem.value).intValue();
            this.owner.fragment.optionAdapter.notifyDataSetChanged();
        }
    }
}
