/*
 * Builds each row of the general settings list. It reuses the recycled view when the adapter
 * supplies one and otherwise inflates a new option cell. It then hands the cell and the adapter's
 * SettingsItem at that index to the fragment for binding.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.SettingsOptionListItem;

final class GeneralListViewProvider implements ItemViewFactory {
	
	final MailSettingsGeneralFragment fragment;
	
	GeneralListViewProvider(final MailSettingsGeneralFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final View createItemView(ListAdapter adapter, int index, View convertView) {
		
    	SettingsOptionListItem cell = (SettingsOptionListItem)convertView;
    	
    	if (cell == null) {
    		cell = (SettingsOptionListItem)fragment.inflater.inflate(R.layout.cell_settings_option_list_item, null);
    	}
    	SettingsItem item = (SettingsItem)adapter.getItem(index);
    	
    	// A binding failure is logged only when file logging is on and is otherwise swallowed, so
    	// the row is still returned, possibly only partly filled.
    	try {
    		fragment.bindListItem(cell, item);
    		
    	} catch (Exception ignore_) {
    		if (DebugLog.logToFileEnabled) {
    			DebugLog.error("MailSettingsGeneralFragment", 
    			                                 "onGetListView - Exception=[" + ignore_.getMessage() + 
    			                                 "], idPreference=[" + item.actionId + "]", ignore_);
    		}
    	}
        return cell;
	}
}
