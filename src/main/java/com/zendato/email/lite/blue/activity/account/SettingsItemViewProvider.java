/*
 * Supplies list row views for the settings adapter, reusing a passed-in SettingsOptionListItem or
 * inflating a new one, and lets the fragment's bindListItem fill it from the SettingsItem at that
 * index.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.SettingsOptionListItem;

final class SettingsItemViewProvider
  implements ItemViewFactory
{
  final MailAccountSetupOptionAccountFragment fragment;

  SettingsItemViewProvider(MailAccountSetupOptionAccountFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final View createItemView(ListAdapter adapter, int index, View itemView)
  {
    SettingsOptionListItem listItemView = (SettingsOptionListItem)itemView;
    // A null itemView means no recycled row is available, so a fresh one is inflated with no
    // parent.
    if (listItemView == null)
      listItemView = (SettingsOptionListItem)this.fragment.layoutInflater.inflate(R.layout.cell_settings_option_list_item, null);

    SettingsItem item = (SettingsItem)adapter.getItem(index);
    try
    {
      this.fragment.bindListItem(listItemView, item);
    }
    catch(Exception localException)
    {
      // A bind failure is only logged; the view is still returned, possibly partly bound, so the
      // list keeps drawing.
      if (DebugLog.logToFileEnabled)
        DebugLog.error("MailAccountSetupOptionAccountFragment", "onGetListView - Exception=[" + localException.getMessage() + "], idPreference=[" + item.actionId + "]", localException);
    }
    return listItemView;
  }
}
