/*
 * List row for a shared settings category; optionType selects notification, general or help.
 */
package com.zendato.email.lite.blue.activity.settings;

public final class SettingsCategoryItem extends SettingsListItem
{
	public int optionType;
	
	/***
	 * Constructor
	 */
	public SettingsCategoryItem(int oType, String title, int pos)
	{
		super(SettingsListItem.TYPE_SETTING, title, pos, (byte) 0);
		optionType = oType;
	}
}
