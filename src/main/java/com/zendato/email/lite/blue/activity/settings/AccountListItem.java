/*
 * List row for one mail account, placed in the middle of its group by default; account holds the
 * summary, which readers cast to AccountSummary.
 */
package com.zendato.email.lite.blue.activity.settings;

public final class AccountListItem extends SettingsListItem
{
	public Object account;
	
	/***
	 * Constructor
	 */
	public AccountListItem(String text)
	{
		super(SettingsListItem.TYPE_ACCOUNT, text, SettingsListItem.GROUP_PISITION_MIDDLE, (byte) 0);
	}
}
