/*
 * Saves quiet hours picked on the time wheel. It stores a formatted string both in the row's
 * summaryText and as the notify silent time setting, puts the fragment's display form in the row's
 * text, and refreshes the adapter.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.SharedPreferences;

import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.OnTimeSelectedListener;

final class QuietHoursTimeListener implements OnTimeSelectedListener {
	
	final NotificationItemClickListener owner;
	
	private final TextSettingsItem item;

	QuietHoursTimeListener(final NotificationItemClickListener owner, final TextSettingsItem item) {
		
		this.owner = owner;
		this.item  = item;
	}

	@Override
	public final void onTimeSelected(int startWheel, int startHour, int startMinute, int endWheel, int endHour, int endMinute) {
		
    	try {
    		SharedPreferences.Editor editor = owner.fragment.prefs.getEditor();
    		
    		// summaryText holds the AppSettings format, the same string
    		// NotificationItemClickListener parses back to preset the wheel.
    		item.summaryText = AppSettings.formatSilentTime(startWheel, startHour, startMinute, endWheel, endHour, endMinute);
    		item.text        = owner.fragment.formatSilentTime(startWheel, startHour, startMinute, endWheel, endHour, endMinute);
    		
    		owner.fragment.prefs.setNotifySilentTime(editor, item.summaryText);
    		AppSettings.commitOrApply(editor);
    		owner.fragment.adapter.notifyDataSetChanged();
    		
    	} catch (Exception ignore_) {
    		if (DebugLog.logToFileEnabled) {
    			DebugLog.error("MailSettingsNotificationFragment", 
                                 "mOnClickListener.onClick - Exception=[" + ignore_.getMessage() + "]", ignore_);
    		}
            // On any failure summaryText is cleared, so the next wheel opens without a preset.
            item.summaryText = null;
    	}
	}
}
