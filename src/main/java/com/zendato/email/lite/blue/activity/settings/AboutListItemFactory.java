/*
 * Builds each row of the About settings list: it reuses a recycled row or inflates a new one from
 * the fragment's inflater, then hands the row and the adapter's item at that position to the
 * fragment's bindListItem to fill.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.view.SettingsOptionListItem;

final class AboutListItemFactory implements ItemViewFactory
{
	final MailSettingsAboutFragment fragment;
	
	/***
	 * Constructor
	 */
	AboutListItemFactory(MailSettingsAboutFragment f)
	{
		fragment = f;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zendato.email.lite.blue.adapter.ItemViewFactory#createItemView(android.widget.ListAdapter, int, android.view.View)
	 */
	@Override
	public final View createItemView(ListAdapter adapter, int position, View convertView)
	{
		// A recycled view must already be a SettingsOptionListItem, since it is cast without a
		// check.
		SettingsOptionListItem itemView = (SettingsOptionListItem) convertView;
		if (itemView == null) 
		{
			itemView = (SettingsOptionListItem) fragment.inflater.inflate(com.zendato.email.lite.blue.R.layout.cell_settings_option_list_item, null);
		}
		try 
		{
			SettingsItem item = (SettingsItem) adapter.getItem(position);
			fragment.bindListItem(itemView, item);
		} 
		catch (Exception e) 
		{
			// A failure while binding is logged only when file logging is on and is otherwise
			// dropped; either way the row is still returned, possibly left unfilled.
			if (com.zendato.email.lite.blue.theme.DebugLog.logToFileEnabled)
			{
				com.zendato.email.lite.blue.theme.DebugLog.error("MailSettingsAboutFragment", "onGetListView - Exception=["+e.getMessage()+"]", e);
			}
		}
		return itemView;
	}
}
