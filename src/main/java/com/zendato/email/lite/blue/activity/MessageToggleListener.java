/*
 * Handles the message toggle menu, and every item does nothing when no message is shown. Items 5
 * and 6 flip the favorite and read flags: the checkbox and the in-memory message change at once,
 * and a task on the fragment's executor stores the new value. Items 7 and 8 add or remove the
 * first sender's address on the spam list. Item 7 then posts handler message 11.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.view.MenuItemSelectListener;

final class MessageToggleListener
implements MenuItemSelectListener {
    MessageToggleListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(com.zendato.email.lite.blue.view.MenuItem menuItem) {
        switch (menuItem.id) {
            case 5: {
                if (this.fragment.message == null) break;
                // The new value is the inverse of flagFavorite. For example, an unstarred message
                // becomes checked and true, and the task receives true.
                if (!this.fragment.message.flagFavorite) {
                    this.fragment.starCheck.setChecked(true);
                    this.fragment.message.flagFavorite = true;
                    new MessageViewFavoriteTask(this.fragment, this.fragment.executor, this.fragment.message.id, true).execute(new Void[0]);
                    break;
                }
                this.fragment.starCheck.setChecked(false);
                this.fragment.message.flagFavorite = false;
                new MessageViewFavoriteTask(this.fragment, this.fragment.executor, this.fragment.message.id, false).execute(new Void[0]);
                break;
            }
            case 6: {
                if (this.fragment.message == null) break;
                // unreadCheck ends up checked exactly when flagRead is true. A read message
                // becomes unread and NotificationClearTask receives false.
                if (this.fragment.message.flagRead) {
                    this.fragment.unreadCheck.setChecked(false);
                    this.fragment.message.flagRead = false;
                    new NotificationClearTask(this.fragment, this.fragment.executor, this.fragment.message.id, false).execute(new Void[0]);
                    break;
                }
                this.fragment.unreadCheck.setChecked(true);
                this.fragment.message.flagRead = true;
                new NotificationClearTask(this.fragment, this.fragment.executor, this.fragment.message.id, true).execute(new Void[0]);
                break;
            }
            case 7: {
                // Needs at least one sender address and a message; only the first sender's address
                // is used, the one the sync checks.
                if (!MailMessageViewFragment.containsAddresses(this.fragment.fromAddresses) || this.fragment.message == null) break;
                this.fragment.addressHelper.addSpamSender(this.fragment.fromAddresses[0].getAddress());
                MessageViewHandler messageViewHandler = this.fragment.handler;
                // Handler message 11 moves the message to the junk folder.
                messageViewHandler.sendMessage(Message.obtain(messageViewHandler, 11));
                break;
            }
            case 8: {
                // Removal uses the same guards as item 7 but posts no handler message.
                if (!MailMessageViewFragment.containsAddresses(this.fragment.fromAddresses) || this.fragment.message == null) break;
                this.fragment.addressHelper.removeSpamSender(this.fragment.fromAddresses[0].getAddress());
                break;
            }
        }
    }

    final MailMessageViewFragment fragment;
}
