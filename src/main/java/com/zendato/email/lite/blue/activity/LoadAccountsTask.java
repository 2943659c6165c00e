/*
 * Reads account summaries off the UI thread and then builds the settings sliding menu on it. The
 * rows are one per account, an add-account row, and three settings rows. They are appended to the
 * fragment's item list, and the whole list is handed to its adapter.
 */
package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.AccountSummary;

final class LoadAccountsTask extends AsyncTask<Void, Void, AccountSummary[]> {
    final SlidingMenuSettingsFragment fragment;

    private LoadAccountsTask(SlidingMenuSettingsFragment fragment){
        this.fragment = fragment;
    }

    LoadAccountsTask(SlidingMenuSettingsFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    protected final AccountSummary[] doInBackground(Void... voidArr) {
        return this.fragment.prefs.getAccountSummaries();
    }

    @Override
    protected final void onPostExecute(AccountSummary[] accountInfoArr) {
        // Skips all work if the fragment was detached while loading, because getString needs an
        // attached fragment.
        if (this.fragment.isAdded()) {
            boolean sectionSet = false;
            for (AccountSummary account : accountInfoArr) {
                MenuItem menuItem = new AccountMenuItem(account.displayName, account);
                // Only the first account row carries the accounts section header, so with no
                // accounts no header appears above the add-account row.
                if (!sectionSet) {
                    menuItem.section = this.fragment.getString(R.string.accounts_action);
                    sectionSet = true;
                }
                // Rows are appended to whatever the list already holds.
                this.fragment.items.add(menuItem);
            }
            this.fragment.items.add(new AddAccountMenuItem(this.fragment.getString(R.string.add_account_action)));
            // The settings rows get positions 0, 1 and 2, and the first of them opens the settings
            // section.
            MenuItem settingsMenuItem = new SettingsMenuItem(0, this.fragment.getString(R.string.account_settings_notifications));
            settingsMenuItem.section = this.fragment.getString(R.string.settings_setting_title);
            this.fragment.items.add(settingsMenuItem);
            this.fragment.items.add(new SettingsMenuItem(1, this.fragment.getString(R.string.settings_title_general_label)));
            this.fragment.items.add(new SettingsMenuItem(2, this.fragment.getString(R.string.settings_help_title)));
            this.fragment.adapter.setItems(this.fragment.items);
        }
    }
}
