/*
 * Loads the account summaries off the UI thread and builds the whole settings categories list,
 * then back on the UI thread appends that list to the fragment's items and refreshes the adapter.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.AccountSummary;

final class CategoriesLoadTask extends AsyncTask
{
	final MailSettingsCategoriesFragment fragment;
	
	/***
	 * Constructor
	 */
	CategoriesLoadTask(MailSettingsCategoriesFragment f)
	{
		fragment = f;
	}
	
	/*
	 * バックグランド処理
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected final Object doInBackground(Object... params)
	{
		boolean hasSection = false;
		Resources resources = fragment.getResources();
		
		// The items are gathered here and handed to the adapter's list in onPostExecute: a list
		// that grows off the UI thread fails the ListView's next layout.
		ArrayList items = new ArrayList();
		AccountSummary[] accounts = fragment.provider.getAccountSummaries();
		// Example: with accounts A and B the result is A (accounts header, top), B (middle), Add
		// Account (bottom), Notifications (settings header, top), General (middle), Help (bottom),
		// six rows in all.
		for (AccountSummary account : accounts)
		{
			AccountListItem item = new AccountListItem(account.displayName);
			item.account = account;
			// Only the first account gets the accounts header and the top position; the rest keep
			// the middle position set by AccountListItem. With no accounts there is no accounts
			// header, and Add Account stands alone without one.
			if (!hasSection) 
			{
				item.sectionTitle = resources.getString(R.string.accounts_action);
				item.groupPosition = 1/*GROUP_PISITION_TOP*/;
				hasSection = true;
			}
			items.add(item);
		}
		
		// Add Account
		AddAccountListItem addAccountItem = new AddAccountListItem(resources.getString(R.string.add_account_action));
		items.add(addAccountItem);
		
		// Shared Settings
		SettingsCategoryItem notifyItem = new SettingsCategoryItem(SettingsListItem.OPTION_TYPE_NOTIFICATION, resources.getString(R.string.account_settings_notifications), SettingsListItem.GROUP_PISITION_TOP);
		notifyItem.sectionTitle = fragment.getString(R.string.settings_setting_title);
		items.add(notifyItem);
		
		// General
		SettingsCategoryItem generalItem = new SettingsCategoryItem(SettingsListItem.OPTION_TYPE_GENERAL, fragment.getString(R.string.settings_title_general_label), SettingsListItem.GROUP_PISITION_MIDDLE);
		items.add(generalItem);
		
		// Help
		SettingsCategoryItem helpItem = new SettingsCategoryItem(SettingsListItem.OPTION_TYPE_HELP, fragment.getString(R.string.settings_help_title), SettingsListItem.GROUP_PISITION_BOTTOM);
		items.add(helpItem);
		
		return items;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object obj)
	{
		// Appends to whatever the fragment's list already holds; notifying the adapter afterwards
		// makes the list redraw with the new rows.
		fragment.items.addAll((ArrayList) obj);
		fragment.adapter.notifyDataSetChanged();
	}
}
