/*
 * Applies a new sync interval picked in the single-choice dialog. It derives a message download
 * limit from the interval and refills the fragment's pushFolderList for it. If the folder count
 * reaches that limit, it restores the previous limit, enabled state and folders and shows a
 * warning instead. Otherwise it updates the sync-folder row's summary and text, stores the
 * interval on the account and refreshes the option adapter.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.activity.settings.TextSettingsItem;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

import java.util.ArrayList;

final class PollIntervalChangeListener
        implements OnItemSelectedListener {
    final OptionItemClickListener owner;
    private final SettingsItem item;

    PollIntervalChangeListener(OptionItemClickListener optionItemClickListener, SettingsItem paramSettingsItem) {
        this.owner = optionItemClickListener;
        this.item = paramSettingsItem;
    }

    @Override
    public final void onItemSelected(DialogInterface paramDialogInterface, ListItem paramListItem) {
        OptionSettingsItem localOptionSettingsItem = (OptionSettingsItem) this.item;
        LabeledItem localLabeledItem = (LabeledItem) paramListItem;
        // Choosing the value that is already selected does nothing.
        if (localOptionSettingsItem.selectedValue != ((Integer) localLabeledItem.value).intValue()) {
            int i = ((Integer) localLabeledItem.value).intValue();
            SettingsItem localSettingsItem = this.owner.fragment.findOptionItem(2);
            // If this row is missing, the limit and folder checks are skipped, but the interval is
            // still applied below.
            if (localSettingsItem != null) {
                // Snapshot of the current state so a rejected choice can be rolled back exactly.
                // The folder list is copied because pushFolderList itself is passed to
                // loadSyncFolders and is cleared on rollback.
                int oldLimit = this.owner.fragment.messageDownloadLimit;
                boolean oldEnabled = localSettingsItem.enabled;
                ArrayList oldFolders = new ArrayList(this.owner.fragment.pushFolderList);
                // Maps the interval to a download limit, e.g. 15 gives 40, and both 60 and 120
                // give 100. -1 disables the folder row without changing the limit; unlisted values
                // keep both the limit and the enabled state.
                switch (i) {
                    case -2:
                        this.owner.fragment.messageDownloadLimit = 50;
                        localSettingsItem.enabled = true;
                        break;
                    case -1:
                        localSettingsItem.enabled = false;
                        break;
                    case 3:
                        this.owner.fragment.messageDownloadLimit = 5;
                        localSettingsItem.enabled = true;
                        break;
                    case 5:
                        this.owner.fragment.messageDownloadLimit = 10;
                        localSettingsItem.enabled = true;
                        break;
                    case 10:
                        this.owner.fragment.messageDownloadLimit = 20;
                        localSettingsItem.enabled = true;
                        break;
                    case 15:
                        this.owner.fragment.messageDownloadLimit = 40;
                        localSettingsItem.enabled = true;
                        break;
                    case 30:
                        this.owner.fragment.messageDownloadLimit = 80;
                        localSettingsItem.enabled = true;
                        break;
                    case 60:
                        this.owner.fragment.messageDownloadLimit = 100;
                        localSettingsItem.enabled = true;
                        break;
                    case 120:
                        this.owner.fragment.messageDownloadLimit = 100;
                        localSettingsItem.enabled = true;
                        break;
                    case 360:
                        this.owner.fragment.messageDownloadLimit = 500;
                        localSettingsItem.enabled = true;
                        break;
                    case 720:
                        this.owner.fragment.messageDownloadLimit = 1000;
                        localSettingsItem.enabled = true;
                        break;
                    case 1440:
                        this.owner.fragment.messageDownloadLimit = 1000;
                        localSettingsItem.enabled = true;
                        break;
                    default:
                        break;
                }
                this.owner.fragment.loadSyncFolders(i, this.owner.fragment.pushFolderList);
                int j = this.owner.fragment.pushFolderList.size();
                // Rejects when the folder count is at least the limit. With interval 3 the limit
                // is 5, so 5 or more folders trigger the warning.
                if (this.owner.fragment.messageDownloadLimit <= j) {
                    int k = R.string.message_notify_over_poll_folder_fmt;
                    Object[] arrayOfObject = new Object[1];
                    // The message argument captures the rejected limit before the next line rolls
                    // it back; reversing these steps would show the old limit.
                    arrayOfObject[0] = Integer.valueOf(this.owner.fragment.messageDownloadLimit);
                    this.owner.fragment.messageDownloadLimit = oldLimit;
                    localSettingsItem.enabled = oldEnabled;
                    this.owner.fragment.pushFolderList.clear();
                    this.owner.fragment.pushFolderList.addAll(oldFolders);
                    DialogFactory.messageDialog(this.owner.fragment.activity, null, this.owner.fragment.getString(k, arrayOfObject), 4278190080L, new OverPollWarningDismissListener(this)).show();
                    return;
                }
                SettingsItem localFolderItem = this.owner.fragment.findOptionItem(2);
                if (localFolderItem != null) {
                    // Interval -2 labels the row for push folders; any other value labels it for
                    // polled folders.
                    if (i == -2) {
                        localFolderItem.summary = this.owner.fragment.getString(R.string.setting_select_push_folder_title);
                    } else {
                        localFolderItem.summary = this.owner.fragment.getString(R.string.setting_select_poll_folder_title);
                    }
                }
                // The cast requires the row to be a TextSettingsItem. Its text is the display name
                // for mailbox 0, with the folder count appended when positive, e.g. three folders
                // add " + 3".
                TextSettingsItem localTextSettingsItem = (TextSettingsItem) localSettingsItem;
                String str;
                if (i == -1) {
                    str = this.owner.fragment.mailboxNameResolver.getDisplayName(0);
                } else {
                    str = this.owner.fragment.mailboxNameResolver.getDisplayName(0);
                    if (j > 0) {
                        str = String.format("%s + %d", new Object[]{str, Integer.valueOf(j)});
                    }
                }
                localTextSettingsItem.text = str;
            }
            // Applied even when the folder row is absent.
            this.owner.fragment.account.syncInterval = i;
            localOptionSettingsItem.selectedText = localLabeledItem.label;
            localOptionSettingsItem.selectedValue = ((Integer) localLabeledItem.value).intValue();
            this.owner.fragment.optionAdapter.notifyDataSetChanged();
        }
    }
}
