/*
 * Builds or reuses a row for the notification settings list: it inflates a new
 * SettingsOptionListItem only when no view is passed in, then lets the fragment bind the adapter's
 * SettingsItem at that position to it.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.SettingsOptionListItem;

/**
 * Creates view for notification setting item.
 */
final class NotificationItemViewFactory implements ItemViewFactory {

    final MailSettingsNotificationFragment fragment;

    NotificationItemViewFactory(MailSettingsNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View createItemView(ListAdapter listAdapter, int itemPosition, View view) {
        SettingsOptionListItem listItem = (SettingsOptionListItem) view;
        if (listItem == null) {
            listItem = (SettingsOptionListItem) fragment.inflater.inflate(R.layout.cell_settings_option_list_item, null);
        }
        // Any exception from the cast or the binding is caught so the row is still returned; it is
        // logged only when DebugLog.logToFileEnabled is set.
        try {
            SettingsItem settingsItem = (SettingsItem) listAdapter.getItem(itemPosition);
            fragment.bindListItem(listItem, settingsItem);

        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailSettingsNotificationFragment", "onGetListView - Exception=[" + e.getMessage() + "]", e);
            }
        }
        return listItem;
    }

}
