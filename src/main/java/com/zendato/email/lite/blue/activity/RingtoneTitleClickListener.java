/*
 * Dispatches title bar taps in the ringtone picker by view id. The left button cancels and the
 * right button confirms the current selection. The two title views scroll the list to its top or
 * bottom by posting a runnable to it.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;
import android.view.View;

import com.zendato.email.lite.blue.R;

final class RingtoneTitleClickListener implements View.OnClickListener {
    final MailNotifyRingToneFragment fragment;

    RingtoneTitleClickListener(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_left) {
            if (this.fragment.listener != null) {
                this.fragment.listener.onCancel();
            }
        } else if (id == R.id.btn_title_right) {
            // With no selection the confirm tap does nothing. A selection with a null or empty
            // URI, such as the silent row, is reported as an empty string.
            if (this.fragment.selectionCallback != null) {
                if (!TextUtils.isEmpty(this.fragment.selectionCallback.uri)) {
                    if (this.fragment.listener != null) {
                        this.fragment.listener.onSelect(this.fragment.selectionCallback.uri);
                        return;
                    }
                    return;
                } else {
                    if (this.fragment.listener != null) {
                        this.fragment.listener.onSelect("");
                        return;
                    }
                    return;
                }
            }
            return;
        } else if (id == R.id.title_view_left) {
            // post queues the scroll on the list's UI thread instead of running it inside the
            // click.
            this.fragment.ringtoneList.post(new RingtoneScrollToTopRunnable(this));
        } else if (id == R.id.title_view_right) {
            this.fragment.ringtoneList.post(new RingtoneScrollToBottomRunnable(this));
        }
    }
}
