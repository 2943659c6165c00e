/*
 * Handles a tap in the ringtone list. It highlights the row, stops any preview, stores the tapped
 * item as the fragment's selection and plays a preview. Playback first looks the ringtone up by
 * URI. If that gives null or throws, it uses the tapped position minus one, and a failed retry
 * shows an error dialog. The silent row, whose URI is null, is selected but plays nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.media.Ringtone;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class RingtoneItemClickListener implements AdapterView.OnItemClickListener {
    final MailNotifyRingToneFragment fragment;

    RingtoneItemClickListener(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapter, View item, int position, long rowid) {
        MailNotifyRingToneFragment.highlightItem(this.fragment, item);
        this.fragment.ringtoneManager.stopPreviousRingtone();
        RingtoneItem selectedItem = (RingtoneItem) this.fragment.adapter.getItem(position);
        if (selectedItem != null) {
            // The selection is stored before playback, so it holds even if the preview fails; the
            // title bar's confirm button reads it.
            this.fragment.selectionCallback = selectedItem;
            if (selectedItem.uri != null) {
                try {
                    // getRingtonePosition maps the URI back to a cursor position, which
                    // getRingtone turns into a playable Ringtone.
                    int ringtoneId = this.fragment.ringtoneManager.getRingtonePosition(Uri.parse(selectedItem.uri));
                    Ringtone ringtone = this.fragment.ringtoneManager.getRingtone(ringtoneId);
                    if (ringtone != null) {
                        ringtone.play();
                    } else {
                        // The list has a leading "silent" entry, so the cursor position is one less
                        Ringtone fallbackRingtone = this.fragment.ringtoneManager.getRingtone(position - 1);
                        if (fallbackRingtone != null) {
                            fallbackRingtone.play();
                        }
                    }
                } catch (Exception e) {
                    // Example: tapping row 3 retries cursor position 2. A null there is thrown, so
                    // both failures end at the same dialog.
                    try {
                        Ringtone retryRingtone = this.fragment.ringtoneManager.getRingtone(position - 1);
                        if (retryRingtone == null) {
                            throw new Exception("RingTone is NULL");
                        }
                        retryRingtone.play();
                    } catch (Exception ex) {
                        // The log records the first exception, not the retry's.
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.error("MailNotifyRingToneFragment", "onItemClick - Exception=" + e.getMessage(), e);
                        }
                        DialogFactory.messageDialog(this.fragment.activity, null, this.fragment.getString(R.string.setting_rigntone_notwork_notify_message), 4278190080L, null).show();
                    }
                }
            }
        }
    }
}
