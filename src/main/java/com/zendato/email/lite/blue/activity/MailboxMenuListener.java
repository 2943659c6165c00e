/*
 * Opens a settings screen for an item chosen in the sliding menu, then closes the menu 400 ms
 * later through SettingsDismissRunnable. Each screen gets the title text of the current top
 * fragment.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.activity.settings.MailSettingsOptionActivity;
import com.zendato.email.lite.blue.provider.AccountSummary;
import com.zendato.email.lite.blue.provider.EmailContent;

final class MailboxMenuListener implements MenuItemListener
{
	final MailMessageActivity activity;

	MailboxMenuListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.MenuItemListener#onItemSelected(com.zendato.email.lite.blue.activity.MenuItem)
	 */
	@Override
	public final void onItemSelected(final MenuItem item)
	{
		final MailFragment topFragment = activity.paneController.getTopFragment();

		// The item type decides the cast: 0 is an AccountMenuItem, 2 a SettingsMenuItem, and 1
		// needs no data. Any other type opens nothing but still closes the menu.
		switch (item.type) {
		case 0: {
			final AccountSummary entry = ((AccountMenuItem) item).account;

			final EmailContent.Account account = EmailContent.Account.restoreAccountWithId(entry.accountId);

			// If the account can no longer be restored from its id, no screen opens.
			if (account != null) {
				// アカウント設定画面を開く
				MailSettingsOptionActivity.launchAccountSetup(activity, topFragment.titleText, account);
			}

			break;
		}
		case 1:
			MailSettingsOptionActivity.launchSetupWizard(activity, topFragment.titleText);
			break;
		case 2: {
			final SettingsMenuItem menuItem = (SettingsMenuItem) item;

			// Only positions 0, 1 and 2 open a screen; any other position just closes the menu.
			if (menuItem.position == 0) {
				MailSettingsOptionActivity.launchNotificationSettings(activity, topFragment.titleText);

			} else if (menuItem.position == 1) {
				MailSettingsOptionActivity.launchGeneralSettings(activity, topFragment.titleText);

			} else if (menuItem.position == 2) {
				MailSettingsOptionActivity.launchAboutSettings(activity, topFragment.titleText);
			}

			break;
		}
		default:
			break;
		}

		final long delayMillis = 400;

		// スライドを閉じる
		MailMessageActivity.handler.postDelayed(new SettingsDismissRunnable(this), delayMillis);
	}
}
