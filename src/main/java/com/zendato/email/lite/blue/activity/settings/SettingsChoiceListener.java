/*
 * Applies a choice from a general settings option dialog. It copies the chosen label and Integer
 * value into the option row and stores the value under the preference chosen by the row's
 * actionId. It then commits, refreshes the fragment's adapter and dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class SettingsChoiceListener implements OnItemSelectedListener {
	
	final GeneralItemClickListener owner;
	
    private final OptionSettingsItem item;
    
    SettingsChoiceListener(GeneralItemClickListener owner, final OptionSettingsItem item) {
    	this.owner = owner;
        this.item = item;
    }

	@Override
	public final void onItemSelected(DialogInterface di, ListItem item) {
		
        LabeledItem labeledItem = (LabeledItem)item;
        this.item.selectedText = labeledItem.label;
        this.item.selectedValue = (Integer)labeledItem.value;
		
		SharedPreferences.Editor editor = owner.fragment.settings.getEditor();
        // Ids 5, 10 and 11 are message view font size, list font size and preview lines; any other
        // id still updates the row and commits an editor that holds no change.
        if (this.item.actionId == 5) {
            // message view font size
            owner.fragment.settings.setMessageViewFontSize(editor, ((Integer)labeledItem.value).intValue());
            
        } else if (this.item.actionId == 10) {
            // message list font size
        	owner.fragment.settings.setMessageListFontSize(editor, ((Integer)labeledItem.value).intValue());
            // Changing list font size or preview lines tells the lists, while the message
            // view font size does not.
            MailingController.notifyListSettingsChanged(true);
            
        } else if (this.item.actionId == 11) {
            // message list preview lines
        	owner.fragment.settings.setMessagePreviewLine(editor, ((Integer)labeledItem.value).intValue());
            MailingController.notifyListSettingsChanged(true);
        }
        AppSettings.commitOrApply(editor);
        // Redraws the row so it shows the selectedText set above.
        owner.fragment.adapter.notifyDataSetChanged();
        
        di.dismiss();
	}
}
