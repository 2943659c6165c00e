/*
 * Opens the settings activity when its menu item is chosen, passing the current top fragment's
 * title text, and replaces the default transition with slide animations.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.settings.MailSettingsActivity;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;

final class SettingsOpenListener implements MenuItemSelectListener
{
	final MailMessageActivity activity;

	SettingsOpenListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.view.MenuItemSelectListener#onMenuItemSelected(com.zendato.email.lite.blue.view.MenuItem)
	 */
	@Override
	public final void onMenuItemSelected(final MenuItem item)
	{
		final MailFragment topFragment = activity.paneController.getTopFragment();

		// 設定画面を呼び出す
		MailSettingsActivity.startWithTitle(activity, topFragment.titleText);

		// overridePendingTransition has to follow the start call, because it applies to the
		// transition just requested.
		activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
	}
}
