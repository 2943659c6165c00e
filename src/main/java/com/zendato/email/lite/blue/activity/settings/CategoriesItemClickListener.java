/*
 * Passes a tapped row of the settings categories list to the fragment's listener, which decides
 * where to navigate; nothing happens when no listener is set or the position has no item.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;
import android.widget.AdapterView;

final class CategoriesItemClickListener implements AdapterView.OnItemClickListener
{
	final MailSettingsCategoriesFragment fragment;
	
	/***
	 * Constructor
	 */
	CategoriesItemClickListener(MailSettingsCategoriesFragment f)
	{
		fragment = f;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		SettingsListItem item = (SettingsListItem) parent.getItemAtPosition(position);
		if (fragment.listener != null && item != null) 
		{
			fragment.listener.onItemSelected(item);
		}
	}
}
