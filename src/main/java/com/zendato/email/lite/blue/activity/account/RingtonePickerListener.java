/*
 * Opens the system ringtone picker when a settings row whose actionId is 8 is long-pressed; other
 * rows, and positions with no item, do nothing.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.activity.settings.SettingsItem;

final class RingtonePickerListener
  implements AdapterView.OnItemLongClickListener
{
  final MailAccountSetupOptionAccountFragment fragment;

  RingtonePickerListener(MailAccountSetupOptionAccountFragment fragment)
  {
    this.fragment = fragment;
  }

  public final boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    SettingsItem localSettingsItem = (SettingsItem)paramAdapterView.getItemAtPosition(paramInt);
    if ((localSettingsItem != null) && (localSettingsItem.actionId == 8))
    {
      Intent localIntent = new Intent("android.intent.action.RINGTONE_PICKER");
      // Type 2 restricts the picker to notification sounds, and request code 14 tags the result
      // delivered to the fragment's onActivityResult.
      localIntent.putExtra("android.intent.extra.ringtone.TYPE", 2);
      this.fragment.startActivityForResult(localIntent, 14);
    }
    // Returns false, so the long press is never reported as consumed, even after the picker is
    // launched.
    return false;
  }
}
