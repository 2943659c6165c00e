/*
 * Common state of every settings list row: its kind, its title, an optional section header and its
 * position within a visual group.
 */
package com.zendato.email.lite.blue.activity.settings;

public abstract class SettingsListItem
{
	static final int GROUP_PISITION_MIDDLE = 2;
	static final int GROUP_PISITION_TOP = 1;
	static final int GROUP_PISITION_BOTTOM = 3;
	
	/**
	 * Option types and row types share the values 0 to 2; they are told apart only by the field
	 * that holds them, optionType or type.
	 */
	static final int OPTION_TYPE_GENERAL = 1;
	static final int OPTION_TYPE_NOTIFICATION = 0;
	static final int OPTION_TYPE_HELP = 2;
	static final int TYPE_ADD_ACCOUNT = 1;
	static final int TYPE_ACCOUNT = 0;
	static final int TYPE_SETTING = 2;
	
	/**
	 * The values 1, 2 and 3 select the top, middle and bottom backgrounds in the categories row
	 * factory.
	 */
	public int groupPosition;
	public String sectionTitle;
	public String title;
	public int type;

	/***
	 * Constructor
	 */
	private SettingsListItem(int type, String title, int pos)
	{
		this.type = type;
		this.title = title;
		groupPosition = pos;
	}

	/***
	 * Package-visible entry point to the private constructor
	 */
	SettingsListItem(int type, String title, int pos, byte marker)
	{
		this(type, title, pos);
	}
}
