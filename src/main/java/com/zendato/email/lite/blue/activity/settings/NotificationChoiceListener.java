/*
 * Applies an LED colour picked in the single-choice dialog. It copies the chosen label and value
 * into the option row and saves the value as the notify LED colour. It then refreshes the
 * fragment's adapter so the row shows the new label, and dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class NotificationChoiceListener implements OnItemSelectedListener {
	
	final NotificationItemClickListener owner;
	
	private final OptionSettingsItem item;

	NotificationChoiceListener(final NotificationItemClickListener owner, final OptionSettingsItem item) {
		
		this.owner = owner;
		this.item  = item;
	}

	@Override
	public final void onItemSelected(DialogInterface di, ListItem listItem) {
		
        LabeledItem labeledItem = (LabeledItem)listItem;
        item.selectedText       = labeledItem.label;
        // The cast assumes every choice in this dialog carries an Integer value; any other type
        // throws ClassCastException before anything is saved.
        item.selectedValue      = (Integer)labeledItem.value;
        
        SharedPreferences.Editor editor = owner.fragment.prefs.getEditor();
        
        owner.fragment.prefs.setNotifyLedColor(editor, ((Integer)labeledItem.value).intValue());
        AppSettings.commitOrApply(editor);
        owner.fragment.adapter.notifyDataSetChanged();
        
        di.dismiss();
	}
}
