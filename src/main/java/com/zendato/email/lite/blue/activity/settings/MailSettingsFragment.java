/*
 * Binds SettingsItem data into settings rows for subclasses, either into one combined
 * SettingsOptionListItem or into a SettingsOptionItem view picked by createItemView. viewType
 * picks the content: 0 and 1 text with optional detail, 2 a selected value, 3 a label and value, 4
 * an account color image, 5 a checkbox. titleId picks the group background: 1 top, 2 middle, 3
 * bottom, 4 single, anything else none. Checkbox rows get fixed backgrounds and a listener keyed
 * by actionId, while other rows get selector backgrounds and follow setting.enabled.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.account.OptionChoice;
import com.zendato.email.lite.blue.view.AccountEntry;
import com.zendato.email.lite.blue.view.OnCheckboxClickListener;
import com.zendato.email.lite.blue.view.OnListItemToggleListener;
import com.zendato.email.lite.blue.view.SettingsOptionCheckboxItem;
import com.zendato.email.lite.blue.view.SettingsOptionItem;
import com.zendato.email.lite.blue.view.SettingsOptionListItem;
import com.zendato.email.lite.blue.view.SettingsOptionSpinnerColorItem;
import com.zendato.email.lite.blue.view.SettingsOptionSpinnerItem;
import com.zendato.email.lite.blue.view.SettingsOptionSpinnerTextItem;
import com.zendato.email.lite.blue.view.SettingsOptionTextItem;

/**
 * This is the SettingsFragment base class, and provides various services for more specialized subclasses.
 */
public abstract class MailSettingsFragment extends MailFragment {
	/**
	 * Given to checkbox rows by bindItem; built with this fragment during field initialization.
	 */
	private OnCheckboxClickListener itemListener = new SettingsToggleListener(this);
	/**
	 * Given to checkbox rows by bindListItem.
	 */
	private OnListItemToggleListener checkboxListener = new ToggleButtonListener(this);
	
	/**
	 * The summary line shows whenever summary is non-null, so an empty string still shows an empty
	 * line; null hides it.
	 */
	public final void bindListItem(SettingsOptionListItem item, SettingsItem setting) {
		String summary = setting.summary;
		
		if (summary != null) {
			item.summaryText.setVisibility(View.VISIBLE);
			item.summaryText.setText(summary);
		} else {
			item.summaryText.setVisibility(View.GONE);
		}
		// Cases 2 to 4 only call the item's setters and leave the sublayouts alone here, while
		// cases 0, 1 and 5 show one sublayout and hide the other two. Any other viewType binds
		// just the summary and background.
		switch (setting.viewType) {
		case 2:
			String value2 = ((OptionSettingsItem) setting).selectedText;
			
			item.setSpinnerValue(value2);
			break; 
		case 3:
			final OptionSettingsItem optItem = (OptionSettingsItem) setting;
			final String label = optItem.label;
			final String value = optItem.selectedText;
			
			item.setSpinnerText(label, value);
			break;
		case 4:
			// The selected entry's data must be an OptionChoice or the cast throws; its value,
			// which bindItem uses as a drawable id, is passed as the color.
			AccountsSettingsItem accountsItem = (AccountsSettingsItem) setting;
			AccountEntry selectedAcc = accountsItem.findByAccountId(accountsItem.selectedId);
			int value3 = ((OptionChoice)selectedAcc.data).value;
			
			item.setSpinnerColor(accountsItem.title, value3);
			break;
		case 0:
		case 1:
			TextSettingsItem textItem = (TextSettingsItem) setting;
			String text = textItem.text;
			String detailText = textItem.detailText;
			boolean enabled = setting.enabled;

			item.textLayout.setVisibility(View.VISIBLE);
			item.spinnerLayout.setVisibility(View.GONE);
			item.checkboxLayout.setVisibility(View.GONE);

			item.valueText.setText(text);
			// Enabled text is dark gray (48, 48, 48) and disabled text lighter gray (142, 142,
			// 142); bindItem uses the same pair.
			if (enabled) {
				item.valueText.setTextColor(Color.rgb(48, 48, 48)); //res: color
	        } else {
	        	item.valueText.setTextColor(Color.rgb(142, 142, 142)); //res: color
	        }
			// TextUtils.isEmpty treats null and an empty string alike, so either hides the detail
			// line.
			if (!TextUtils.isEmpty(detailText)) {
				item.detailText.setText(detailText);
				item.detailText.setVisibility(View.VISIBLE);
			} else {
				item.detailText.setVisibility(View.GONE);
			}
			break;
		case 5:
			CheckSettingsItem checkBoxItem = (CheckSettingsItem) setting;
	
			String checkBoxText = checkBoxItem.value;
	        boolean isChecked = checkBoxItem.checked;
			item.checkboxLayout.setVisibility(View.VISIBLE);
			item.textLayout.setVisibility(View.GONE);
			item.spinnerLayout.setVisibility(View.GONE);       
				
	        item.checkboxText.setText(checkBoxText);
	        item.checkButton.setChecked(isChecked);   
			// Registers the shared checkboxListener under the setting's actionId; every checkbox
			// row bound here uses that one listener.
			item.setCheckListener(setting.actionId, checkboxListener);
			break;
		}
		
		// Checkbox rows get plain position backgrounds and itemLayout is not enabled or disabled
		// for them; other rows get selector backgrounds and itemLayout follows setting.enabled.
		// Any other position value removes the background by passing resource 0.
		if (setting.viewType == 5) {
			switch (setting.titleId) {
			case 1:
				item.itemLayout.setBackgroundResource(R.drawable.bg_list_item_top);
				break;
			case 2:
				item.itemLayout.setBackgroundResource(R.drawable.bg_list_item_middle);
				break;
			case 3:
				item.itemLayout.setBackgroundResource(R.drawable.bg_list_item_bottom);
				break;
			case 4:
				item.itemLayout.setBackgroundResource(R.drawable.bg_list_item_single);
				break;
			default:
				item.itemLayout.setBackgroundResource(0);
				break;
			}
		} else {
			int titlePosition = setting.titleId;
			boolean enabled = setting.enabled;

			item.itemLayout.setEnabled(enabled);
			switch (titlePosition) {
			case 1:
				item.itemLayout.setBackgroundResource(R.drawable.item_background_top_selector);
				break;
			case 2:
				item.itemLayout.setBackgroundResource(R.drawable.item_background_middle_selector);
				break;
			case 3:
				item.itemLayout.setBackgroundResource(R.drawable.item_background_bottom_selector);
				break;
			case 4:
				item.itemLayout.setBackgroundResource(R.drawable.item_background_single_selector);
				break;
			default:
				item.itemLayout.setBackgroundResource(0);
			break;
			}
		}
	}

    /**
     * Toggle button hook for subclasses; does nothing by default.
     * 
     * @param id ID of the toggle button
     */
	protected void onToggleButtonChanged(int id, ToggleButton button) {
		// nop
    }
	
	/**
	 * Inflates with no parent, so the root's layout_ attributes are not applied until the view is
	 * added to a list; each cast fails if the layout root is of another class. Unknown view types
	 * return null, which bindItem cannot take.
	 */
	protected static SettingsOptionItem createItemView(LayoutInflater inflater, SettingsItem setting) {
		SettingsOptionItem item = null;
		
    	switch (setting.viewType) {
    	case 2:
    		item = (SettingsOptionSpinnerItem) inflater.inflate(R.layout.cell_settings_option_spinner_item, null);
    		break;
    	case 3:
    		item = (SettingsOptionSpinnerTextItem) inflater.inflate(R.layout.cell_settings_option_spinner_text_item, null);
    		break;
    	case 4:
    		item = (SettingsOptionSpinnerColorItem) inflater.inflate(R.layout.cell_settings_option_spinner_color_item, null);
    		break;
    	case 0:
    	case 1:
    		item = (SettingsOptionTextItem) inflater.inflate(R.layout.cell_settings_option_text_item, null);
    		break;
    	case 5:
    		item = (SettingsOptionCheckboxItem) inflater.inflate(R.layout.cell_settings_option_checkbox_item, null);
    		break;
    		
    	}
		return item;
	}
	
	/**
     * Binds a setting to its option item view.
     * 
     * @param item the view to bind the data to
     * @param setting the setting
     */
	protected final void bindItem(SettingsOptionItem item, SettingsItem setting) {
		// The summary is handed to the view for every type, including null.
		item.setSummary(setting.summary);	
		switch (setting.viewType) {
		case 2:
			SettingsOptionSpinnerItem optSpinnerItem = (SettingsOptionSpinnerItem) item;
			String value2 = ((OptionSettingsItem) setting).selectedText;
			
			optSpinnerItem.labelText.setText(value2);
			break; 
		case 3:
			SettingsOptionSpinnerTextItem optSpinner2Item = (SettingsOptionSpinnerTextItem) item;
			
			final OptionSettingsItem optItem = (OptionSettingsItem) setting;
			final String label = optItem.label;
			final String value = optItem.selectedText;
			
			// Both texts are made visible on every bind, so a row never keeps an earlier hidden
			// state.
			optSpinner2Item.labelText.setVisibility(View.VISIBLE);
			optSpinner2Item.valueText.setVisibility(View.VISIBLE);
			
			optSpinner2Item.labelText.setText(label);
			optSpinner2Item.valueText.setText(value);
			
			break;
		case 4:
			SettingsOptionSpinnerColorItem spinnerColorItem = (SettingsOptionSpinnerColorItem) item;
			AccountsSettingsItem accountsItem = (AccountsSettingsItem) setting;
			AccountEntry selectedAcc = accountsItem.findByAccountId(accountsItem.selectedId);
			
			String label3 = accountsItem.title;
			// Here the value is a drawable resource id; getDrawable throws if it does not resolve.
			int value3 = ((OptionChoice)selectedAcc.data).value;
			
			spinnerColorItem.labelText.setVisibility(View.VISIBLE);
			spinnerColorItem.labelText.setText(label3);
			spinnerColorItem.colorImage.setVisibility(View.VISIBLE);
			Drawable drawable = spinnerColorItem.getResources().getDrawable(value3);
			spinnerColorItem.colorImage.setImageDrawable(drawable);
			break;
		case 0:
		case 1:
			SettingsOptionTextItem textItem = (SettingsOptionTextItem) item;
			TextSettingsItem textSettingsItem = (TextSettingsItem) setting;
			String text = textSettingsItem.text;
			String detailText = textSettingsItem.detailText;
			boolean enabled = setting.enabled;
			
			textItem.labelText.setText(text);
			if (enabled) {
				textItem.labelText.setTextColor(Color.rgb(48, 48, 48)); //res: color
	        } else {
	        	textItem.labelText.setTextColor(Color.rgb(142, 142, 142)); //res: color
	        }

			if (!TextUtils.isEmpty(detailText)) {
				textItem.detailText.setText(detailText);
				textItem.detailText.setVisibility(View.VISIBLE);
			} else {
				textItem.detailText.setVisibility(View.GONE);
			}
			break;
		case 5:
			SettingsOptionCheckboxItem checkboxItem = (SettingsOptionCheckboxItem) item;
			CheckSettingsItem checkBoxItem = (CheckSettingsItem) setting;
	
			String checkBoxText = checkBoxItem.value;
	        boolean isChecked = checkBoxItem.checked;
			
	        checkboxItem.labelText.setText(checkBoxText);
	        checkboxItem.checkButton.setChecked(isChecked);   
	        // Registers itemListener under actionId, not the checkboxListener that bindListItem
	        // uses.
	        checkboxItem.setCheckListener(setting.actionId, itemListener);
	        
			break;
		}
		
		// Checkbox rows take only their position; other rows also take setting.enabled.
		if (setting.viewType == 5)
			item.setPosition(setting.titleId);
		else 
			item.setPositionAndEnabled(setting.titleId, setting.enabled);
	}
}
