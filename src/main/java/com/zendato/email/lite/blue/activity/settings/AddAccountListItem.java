/*
 * List row that offers adding a new account, placed at the bottom of its group.
 */
package com.zendato.email.lite.blue.activity.settings;

public final class AddAccountListItem extends SettingsListItem
{
	/***
	 * Constructor
	 */
	public AddAccountListItem(String text)
	{
		super(SettingsListItem.TYPE_ADD_ACCOUNT, text, SettingsListItem.GROUP_PISITION_BOTTOM, (byte) 0);
	}
}
