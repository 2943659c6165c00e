/*
 * Reacts to controller messages for the settings categories screen: an account change renames the
 * matching account row, and another message reapplies the theme to the fragment's root view.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.os.Message;

import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.AccountSummary;
import com.zendato.email.lite.blue.provider.EmailContent;

import java.util.Iterator;

final class CategoriesMessageHandler implements MessageListener
{
	final MailSettingsCategoriesFragment fragment;
	
	/***
	 * Constructor
	 */
	CategoriesMessageHandler(MailSettingsCategoriesFragment f)
	{
		fragment = f;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zendato.email.lite.blue.controller.MessageListener#onMessage(android.os.Message)
	 */
	@Override
	public final void onMessage(Message msg)
	{
		switch (msg.what) 
		{
			// msg.obj must be an EmailContent.Account; the loop stops at the first account row
			// whose summary id matches it.
			case 15:
			{
				// アカウント情報変更：表示名を更新
				EmailContent.Account eventAccount = (EmailContent.Account) msg.obj;
				Iterator<SettingsListItem> iter = fragment.items.iterator();
				while (iter.hasNext()) 
				{
					SettingsListItem item = iter.next();
					if (item.type == SettingsListItem.TYPE_ACCOUNT) 
					{
						AccountSummary account = ((AccountSummary) ((AccountListItem) item).account);
						if (account.accountId == eventAccount.id) 
						{
							// The new name is compared with the summary's name, not with the row's
							// current title, and only a difference replaces the title and triggers
							// a redraw.
							if (!account.displayName.equals(eventAccount.displayName)) 
							{
								((AccountListItem) item).title = new String(eventAccount.displayName);
								fragment.adapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
				break;
			}
			case 20:
			{
				fragment.applyTheme(fragment.getView());
				break;
			}
		}
	}
}
