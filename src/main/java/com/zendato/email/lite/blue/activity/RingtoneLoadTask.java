/*
 * Fills the ringtone fragment's list. It adds a silent entry first, then one entry per row of a
 * RingtoneManager cursor for the fragment's ringtone type, and picks the entry matching the saved
 * path as the selection. The adapter is built and set even when loading throws, so the list shows
 * whatever was added by then. It writes the fragment's items, ringtone manager, cursor and
 * selection.
 */
package com.zendato.email.lite.blue.activity;

import android.media.RingtoneManager;
import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;

final class RingtoneLoadTask implements Runnable {
    final MailNotifyRingToneFragment fragment;

    RingtoneLoadTask(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            RingtoneItem item = new RingtoneItem();
            item.ringtoneId = -1;
            item.title = this.fragment.getResources().getString(R.string.account_settings_ringtone_silent);
            item.uri = null;
            // playing here means no saved path. A null or empty ringtonePath selects the silent
            // entry and prevents any cursor entry from being selected.
            this.fragment.playing = TextUtils.isEmpty(this.fragment.ringtonePath);
            if (this.fragment.playing) {
                this.fragment.selectionCallback = item;
            }
            // The silent entry always comes first, which is why the click handler maps a row to
            // cursor position row minus one.
            this.fragment.items.add(item);
            this.fragment.ringtoneManager = new RingtoneManager(this.fragment.activity);
            this.fragment.ringtoneManager.setType(this.fragment.ringtoneType);
            this.fragment.cursor = this.fragment.ringtoneManager.getCursor();
            if (this.fragment.cursor != null && this.fragment.cursor.moveToFirst()) {
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("onCreate - Load RingTone, RingTone Count=[").append(this.fragment.cursor.getCount()).append("]");
                    DebugLog.getPendingLogCount();
                }
                do {
                    RingtoneItem cursorItem = new RingtoneItem();
                    // Columns 0, 1 and 2 are read as id, title and base URI. The id is appended to
                    // the URI, so a base U with id 12 gives U/12, and that is the value compared
                    // with the saved path.
                    cursorItem.ringtoneId = this.fragment.cursor.getInt(0);
                    cursorItem.title = this.fragment.cursor.getString(1);
                    cursorItem.uri = this.fragment.cursor.getString(2);
                    cursorItem.uri += "/" + cursorItem.ringtoneId;
                    // A match sets the selection; if several rows matched, the last one would win.
                    if (this.fragment.ringtonePath != null && !this.fragment.playing && this.fragment.ringtonePath.equals(cursorItem.uri)) {
                        this.fragment.selectionCallback = cursorItem;
                    }
                    this.fragment.items.add(cursorItem);
                } while (this.fragment.cursor.moveToNext());
            }
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("MailNotifyRingToneFragment", "onCeate - Exception=[" + e.getMessage() + "]");
            }
        }
        this.fragment.adapter = this.fragment.ringtoneList.createAdapter(this.fragment.activity, this.fragment.items);
        this.fragment.ringtoneList.setAdapter(this.fragment.adapter);
    }
}
