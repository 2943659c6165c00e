/*
 * Routes the settings screen's back request and row selections for the activity. A back request
 * becomes the activity's back press. A selected row opens its screen, either as a new activity or
 * as a fragment, depending on the layout strategy's pane type. Category rows open notification,
 * general or about settings, account rows open that account's setup, and the add-account row opens
 * the setup wizard.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupWizardFragment;
import com.zendato.email.lite.blue.provider.AccountSummary;
import com.zendato.email.lite.blue.provider.EmailContent;

final class SettingsNavigationListener implements SettingsCallback
{
	final MailSettingsActivity activity;

	/***
	 * Constructor
	 */
	SettingsNavigationListener(MailSettingsActivity a)
	{
		activity = a;
	}

	@Override
	public final void onBackRequested() 
	{
		activity.onBackPressed();
	}
	
	/*
	 * リストアイテム選択
	 * 
	 * @see com.zendato.email.lite.blue.activity.settings.SettingsCallback#onItemSelected(com.zendato.email.lite.blue.activity.settings.SettingsListItem)
	 */
	@Override
	public final void onItemSelected(SettingsListItem item)
	{
		// Pane type 0 starts MailSettingsOptionActivity screens and passes the top fragment's
		// title text; pane type 1 shows a fragment through the layout strategy; any other value
		// does nothing.
		switch (activity.layoutStrategy.getPaneType()) 
		{
			case 0:
			{
				// 1画面デザイン処理（Activity）
				MailFragment fragment = activity.layoutStrategy.getTopFragment();
				// item.type values follow SettingsListItem: 2 is a category row, 0 an account row
				// and 1 the add-account row.
				switch (item.type) 
				{
					case 2:
					{
						// 設定カテゴリ選択
						SettingsCategoryItem category = (SettingsCategoryItem) item;
						// optionType 0 is notifications, 1 is general and 2 is help, which opens
						// the about screen; any other value opens nothing.
						if (category.optionType == 0) 
						{
							// 通知
							MailSettingsOptionActivity.launchNotificationSettings(activity, fragment.titleText);
						} 
						else if (category.optionType == 1) 
						{
							// 一般
							MailSettingsOptionActivity.launchGeneralSettings(activity, fragment.titleText);
						} 
						else if (category.optionType == 2) 
						{
							// 製品情報
							MailSettingsOptionActivity.launchAboutSettings(activity, fragment.titleText);
						}
						break;
					}
					case 0:
					{
						// アカウント選択
						EmailContent.Account account = EmailContent.Account.restoreAccountWithId(((AccountSummary) ((AccountListItem) item).account).accountId);
						if (account != null) 
						{
							MailSettingsOptionActivity.launchAccountSetup(activity, fragment.titleText, account);
						}
						break;
					}
					case 1:
					{
						// アカウント追加
						MailSettingsOptionActivity.launchSetupWizard(activity, fragment.titleText);
						break;
					}
				}
				break;
			}
			case 1:
			{
				// 2画面デザイン処理（Fragment）
				switch (item.type) 
				{
					case 2:
					{
						SettingsCategoryItem category = (SettingsCategoryItem) item;
						if (category.optionType == 0) 
						{
							// 通知
							MailSettingsNotificationFragment fragment = MailSettingsNotificationFragment.newInstance(activity);
							activity.layoutStrategy.showFragment(fragment);
						} 
						else if (category.optionType == 1) 
						{
							// 一般
							MailSettingsGeneralFragment fragment = MailSettingsGeneralFragment.newInstance(activity);
							activity.layoutStrategy.showFragment(fragment);
						} 
						else if (category.optionType == 2) 
						{
							// 製品情報
							MailSettingsAboutFragment fragment = MailSettingsAboutFragment.newInstance(activity);
							activity.layoutStrategy.showFragment(fragment);
						}
						break;
					}
					case 0:
					{
						// アカウント設定
						EmailContent.Account account = EmailContent.Account.restoreAccountWithId(((AccountSummary) ((AccountListItem) item).account).accountId);
						if (account != null) 
						{
							MailAccountSetupOptionAccountFragment fragment = MailAccountSetupOptionAccountFragment.newInstance(
									activity, account, 1);
							activity.layoutStrategy.showFragment(fragment);
						}
						break;
					}
					case 1:
					{
						// アカウント追加
						MailAccountSetupWizardFragment fragment = MailAccountSetupWizardFragment.newInstance(activity);
						activity.layoutStrategy.showFragment(fragment);
						break;
					}
				}
				break;
			}
		}
	}
}
