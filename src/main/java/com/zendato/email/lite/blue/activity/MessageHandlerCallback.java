/*
 * Reacts to messages delivered to the fragment. A what of 2 or 3 reloads the current message's
 * record to sync its read flag and the unread checkbox, 20 reapplies theme backgrounds to the
 * fragment's view, and anything else is ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class MessageHandlerCallback implements MessageListener {
    MessageHandlerCallback(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {

        case 2:
        case 3:
            MessageRecord record;
            // Nothing changes when no message is shown or its record is not found by id.
            if (fragment.message != null) {
                record = MessageRecord.getById(fragment.message.id);
                if (record != null) {
                    fragment.message.flagRead = record.flagRead;
                    fragment.unreadCheck.setChecked(record.flagRead);
                }
            }
            break;

        case 20:
            fragment.applyThemeBackgrounds(fragment.getView());
            break;
        }
    }

    final MailMessageViewFragment fragment;
}
