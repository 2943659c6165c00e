/*
 * Dispatches taps on rows of the general settings list by the row's actionId. Actions 15, 18, 19,
 * 20 and 21 first offer the tap to the fragment's settingsListener. Only when that listener is
 * null do they start the matching MailOptionResultActivity screen with the fragment's activity.
 * Actions 5, 10 and 11 instead open a single-choice dialog. Any other actionId does nothing in the
 * switch but is still sent to AnalyticsTracker.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.view.ListDialogFactory;

final class GeneralItemClickListener implements AdapterView.OnItemClickListener {
    GeneralItemClickListener(MailSettingsGeneralFragment _fragment) {
        fragment = _fragment;
    }

    final MailSettingsGeneralFragment fragment;

    /**
     * A position whose item is null is ignored entirely, including the tracking call.
     */
    @Override
    public final void onItemClick(final android.widget.AdapterView parent, final View view, final int position, final long id) {
        int flag;
        int trustFlag;
        final SettingsItem item = (SettingsItem)parent.getItemAtPosition(position);
        if (item != null) {
            switch(item.actionId) {
                // These rows must be OptionSettingsItem instances or the cast throws. The dialog's
                // SettingsChoiceListener receives both this listener and the row.
                case 5:
                case 10:
                case 11:
                    final OptionSettingsItem option = (OptionSettingsItem)item;
                    ListDialogFactory.showSingleChoice(fragment.activity,
                            option.options, new SettingsChoiceListener(this, option)).show();
                    break;
                case 15:
                    if (fragment.settingsListener != null) {
                        fragment.settingsListener.onAttach(fragment);
                    } else {
                        // With no listener, the default download size string and the value 8 are
                        // passed to the attachment download screen.
                        final String attachmentSize = fragment.getResources().getString(R.string.setting_message_download_size_default);
                        MailOptionResultActivity.startAttachDownload(fragment.activity, fragment, attachmentSize , 8);
                    }
                    break;
                // flag is 1 when getScreenLock returns null or an empty string, and 2 when it
                // returns any other text.
                case 20:
                    flag = 1;
                    if (!TextUtils.isEmpty(fragment.settings.getScreenLock())) {
                        flag =2 ;
                    }

                    if (fragment.settingsListener != null) {
                        fragment.settingsListener.onToggleItem(fragment, flag);
                    } else {
                        MailOptionResultActivity.startLockPattern(fragment.activity, fragment, flag);
                    }
                    break;
                case 21:
                    if (fragment.settingsListener != null) {
                        fragment.settingsListener.onOptionItem(fragment, fragment.settings.getThemeColor());
                    } else {
                        MailOptionResultActivity.startTheme(fragment.activity, fragment, fragment.settings.getThemeColor());
                    }
                    break;

                // Actions 18 and 19 differ only in the flag passed to onSelectItem, 0 or 1.
                // Without a listener, they also differ in which trust sender screen starts.
                case 18:
                    trustFlag = 0;
                    if (fragment.settingsListener != null) {
                        fragment.settingsListener.onSelectItem(fragment, trustFlag);
                    } else {
                        MailOptionResultActivity.startTrustSenderOne(fragment.activity);
                    }
                    break;

                case 19:
                    trustFlag = 1;
                    if (fragment.settingsListener != null) {
                        fragment.settingsListener.onSelectItem(fragment, trustFlag);
                    } else {
                        MailOptionResultActivity.startTrustSenderTwo(fragment.activity);
                    }
                    break;

            }
            // Runs after the switch for every non-null row, so actionIds that match no case are
            // tracked as well.
            AnalyticsTracker.trackEvent("MailSettingsGeneralFragment", "Settings.Item - onItemClick", Long.valueOf(item.actionId));
        }
    }
}
