/*
 * Routes taps on notification settings rows by each row's actionId. Ids 1 and 8 open a ringtone
 * picker for received or sent mail, 4 opens a single-choice LED colour dialog, and 6 opens a time
 * wheel for quiet hours. Rows 1, 8 and 6 act only while enabled, and other ids and null rows are
 * ignored. The dialog and wheel results go to NotificationChoiceListener and
 * QuietHoursTimeListener, which reach the fragment again through this listener.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.view.ListDialogFactory;
import com.zendato.email.lite.blue.view.TimeWheelPopup;

final class NotificationItemClickListener implements AdapterView.OnItemClickListener {
	
	final MailSettingsNotificationFragment fragment;

	
	NotificationItemClickListener(final MailSettingsNotificationFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
        SettingsItem item = (SettingsItem)parent.getItemAtPosition(position);
        if (item == null) {
        	return;
        	
        } else {
        	
            switch(item.actionId) {
            case 1:
                // received mail ringtone
                if (item.enabled) {
                	if (fragment.callback != null) {
                		// With a callback set, the host picks the ringtone. Otherwise
                		// MailOptionResultActivity is started with request code 12, and case 8
                		// passes 13 so the two results can be told apart.
                		fragment.callback.openRingtonePicker(fragment, fragment.prefs.getNotifyRingtoneUri());
                		
                	} else {
                		MailOptionResultActivity.startRingtone(fragment.activity, fragment, fragment.prefs.getNotifyRingtoneUri(), 12);
                	}
                }
                break;
                
            case 8:
                // sent mail ringtone
                if (item.enabled) {
                	if (fragment.callback != null) {
                		fragment.callback.openAlternateRingtonePicker(fragment, fragment.prefs.getNotifyRingtoneUriSent());
                		
                	} else {
                		MailOptionResultActivity.startRingtone(fragment.activity, fragment, fragment.prefs.getNotifyRingtoneUriSent(), 13);
                	}
                }
                break;

            case 4:
                // LED color
            	OptionSettingsItem optionItem = (OptionSettingsItem)item;
            	
            	ListDialogFactory.showSingleChoice(fragment.activity, optionItem.options, new NotificationChoiceListener(this, optionItem)).show();
                break;
                
            case 6:
                // silent time
            	TextSettingsItem subItem = (TextSettingsItem)item;
                if (item.enabled) {
                	TimeWheelPopup popup = new TimeWheelPopup(fragment.activity);
                	
                	// The wheel is preset only when the stored summary text parses into exactly
                	// six integers, passed in order as start wheel, hour and minute, then end
                	// wheel, hour and minute.
                	if (!TextUtils.isEmpty(subItem.summaryText)) {
                		Integer[] times = AppSettings.parseSilentTimeIntegers(subItem.summaryText);
                		
                		if ((times != null) && (times.length == 6)) {
                			popup.setTime(times[0].intValue(), times[1].intValue(), times[2].intValue(), times[3].intValue(), times[4].intValue(), times[5].intValue());
                		}
                	}
                	popup.setOnTimeSelectedListener(new QuietHoursTimeListener(this, subItem));
                	popup.show(fragment.getView());
                }
                break;
            }
        }
    }
}
