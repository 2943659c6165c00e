/*
 * Binds rows of a message cursor into MessageListItem views for the message list fragment.
 * bindView copies columns by fixed index into the item, then sets the selection, read state, reply
 * or forward icon, recipient icon, thread count, date, attachment icon and preview, reading many
 * icons and settings from the fragment. It shares the fragment's selectionChanged flag with
 * release(): release sets the flag, and the first bound row whose id matches focusMessageId clears
 * it and records that row's list position as checkedPosition. Threaded rows with no cached batch,
 * or an empty one, start a LoadThreadGroupChild task.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.CursorViewBinder;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.view.MessageListItem;

final class MessageListBinder implements CursorViewBinder {
    final MailMessageListFragment fragment;

    MessageListBinder(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void release() {
        // Setting the flag makes the next bindView of the focused message record its checked
        // position again.
        this.fragment.selectionChanged = true;
    }

    @Override
    public final View newView(ViewGroup parent) {
        // The view is inflated without attaching it to the parent, so the list can add it itself.
        return this.fragment.inflater.inflate(R.layout.cell_message_list_item, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        MessageListItem item = (MessageListItem) view;
        // Column indexes are fixed and must match the projection of the cursor the adapter loads.
        item.position = cursor.getPosition();
        item.messageId = cursor.getLong(0);
        item.threadId = cursor.getLong(1);
        item.timestamp = cursor.getLong(2);
        item.unread = cursor.getInt(11) == 1;
        item.read = cursor.getInt(10) == 1;
        item.flags = cursor.getInt(13);
        item.status = cursor.getInt(9);
        item.subject = cursor.getString(7);
        item.sender = cursor.getString(18);
        item.count = cursor.getInt(17);
        item.selected = MailMessageListFragment.isSelected(this.fragment, item.messageId);
        item.bind(this.fragment.preferences, this.fragment.inSelectionMode);
        // The per-row account color from column 3 is applied only when the fragment's accountId is
        // -1.
        if (this.fragment.accountId == -1) {
            item.setAccountColor(cursor.getInt(3));
        }
        // This runs once per release(). Clearing selectionChanged here stops later rows from
        // overwriting checkedPosition.
        if (this.fragment.selectionChanged && item.messageId == this.fragment.focusMessageId) {
            this.fragment.selectionChanged = false;
            // A header view shifts list positions one past cursor positions, so the item position
            // is bumped. For example, cursor row 4 becomes list position 5.
            if (this.fragment.hasHeaderView()) {
                item.position++;
            }
            // Only the two-pane layout marks the row as checked in the ListView; checkedPosition
            // is recorded in both layouts.
            if (this.fragment.twoPane) {
                this.fragment.messageListView.setItemChecked(item.position, true);
            }
            this.fragment.checkedPosition = item.position;
        }
        if (item.selected) {
            item.selectedIcon.setImageDrawable(this.fragment.unselectedIcon);
        } else {
            item.selectedIcon.setImageDrawable(this.fragment.selectedOffIcon);
        }
        // A count above 1 marks a thread group. Its read state comes from the batch cached in
        // cursorMap under the message id.
        if (item.count > 1) {
            MessageBatch batch = (MessageBatch) this.fragment.cursorMap.get(item.messageId);
            // With no batch or an empty one, the icon is drawn from what is known now and a
            // LoadThreadGroupChild task is started for this thread. A null batch keeps the read
            // and unread values taken from the cursor.
            if (batch == null || batch.isEmpty()) {
                if (batch != null) {
                    item.read = !batch.allSelected;
                    item.unread = batch.pending;
                }
                item.updateUnreadIcon(this.fragment.starOnIcon, this.fragment.unreadIcon);
                new LoadThreadGroupChild(this.fragment, this.fragment.threadTaskSet, item.messageId, item.timestamp, item.threadId, item.sender).execute(new Void[0]);
            } else {
                item.unread = batch.pending;
                item.read = !batch.allSelected;
                item.updateUnreadIcon(this.fragment.starOnIcon, this.fragment.unreadIcon);
            }
        } else {
            item.updateUnreadIcon(this.fragment.starOnIcon, this.fragment.unreadIcon);
        }
        // The forward icon wins over the reply icon when both flag bits are set. A previewLines
        // value of 0 selects the Top variant of each icon.
        if ((item.flags & 524288) != 0) {
            item.answeredIcon.setVisibility(View.VISIBLE);
            item.answeredIcon.setBackgroundDrawable(item.previewLines == 0 ? this.fragment.forwardTopIcon : this.fragment.forwardIcon);
        } else if ((item.flags & 262144) != 0) {
            item.answeredIcon.setVisibility(View.VISIBLE);
            item.answeredIcon.setBackgroundDrawable(item.previewLines == 0 ? this.fragment.replyTopIcon : this.fragment.replyIcon);
        } else {
            item.answeredIcon.setVisibility(View.GONE);
        }
        String sender = cursor.getString(6);
        // In a special mailbox the shown name comes from the address list in column 14 instead of
        // column 6. One address shows its name, or its address if the name is empty. Several
        // addresses show the first one plus the number of others; for example, three addresses
        // give the first and 2. No addresses give an empty string.
        if (this.fragment.isSpecialMailbox()) {
            EmailAddress[] addresses = EmailAddress.unpack(cursor.getString(14));
            if (addresses.length == 1) {
                sender = !TextUtils.isEmpty(addresses[0].getName()) ? addresses[0].getName() : addresses[0].getAddress();
            } else if (addresses.length > 1) {
                String user = !TextUtils.isEmpty(addresses[0].getName()) ? addresses[0].getName() : addresses[0].getAddress();
                sender = context.getString(R.string.message_compose_display_name, new Object[]{user, Integer.valueOf(addresses.length - 1)});
            } else {
                sender = "";
            }
        }
        item.senderNameText.setText(sender);
        // The icon type is 0 when the address in column 4 matches one of the column 14 addresses,
        // otherwise 1 when it matches a column 15 address. Matching ignores case and skips empty
        // addresses. The type stays -1 when canSearch is false or column 4 is empty.
        if (item.recipientIcon != null) {
            int type = -1;
            if (this.fragment.canSearch) {
                String address = cursor.getString(4);
                if (!TextUtils.isEmpty(address)) {
                    EmailAddress[] toAddress = EmailAddress.unpack(cursor.getString(14));
                    for (EmailAddress addr : toAddress) {
                        if (!TextUtils.isEmpty(addr.getAddress()) && address.equalsIgnoreCase(addr.getAddress())) {
                            type = 0;
                            break;
                        }
                    }
                    if (type == -1) {
                        for (EmailAddress addr : EmailAddress.unpack(cursor.getString(15))) {
                            if (!TextUtils.isEmpty(addr.getAddress()) && address.equalsIgnoreCase(addr.getAddress())) {
                                type = 1;
                                break;
                            }
                        }
                    }
                }
            }
            switch (type) {
                case 0:
                    item.recipientIcon.setVisibility(View.VISIBLE);
                    item.recipientIcon.setBackgroundDrawable(this.fragment.recipientToIcon);
                    break;
                case 1:
                    item.recipientIcon.setVisibility(View.VISIBLE);
                    item.recipientIcon.setBackgroundDrawable(this.fragment.recipientCcIcon);
                    break;
                default:
                    if (item.getVisibility() != View.GONE) {
                        item.recipientIcon.setVisibility(View.GONE);
                        break;
                    }
                    break;
            }
        }
        if (item.subjectText != null) {
            item.subjectText.setText(item.subject);
        }
        // The thread count text is shown only for groups of more than one message.
        if (item.count > 1) {
            item.threadCountText.setVisibility(View.VISIBLE);
            item.threadCountText.setText(Integer.toString(item.count));
        } else {
            item.threadCountText.setVisibility(View.GONE);
        }
        if (item.dateTimeText != null) {
            // The relative time is computed from column 8, not from the column 2 timestamp stored
            // on the item.
            item.dateTimeText.setText(DateUtils.getRelativeTimeSpanString(this.fragment.activity, cursor.getLong(8)).toString());
        }
        if (item.iconClipText != null) {
            boolean hasAttachments;
            boolean flagImportant;
            // A nonzero column 12 adds the attachment icon on the right. Bit 2097152 of column 13
            // adds the important icon on the left.
            if (cursor.getInt(12) != 0) {
                hasAttachments = true;
            } else {
                hasAttachments = false;
            }
            if ((cursor.getInt(13) & 2097152) != 0) {
                flagImportant = true;
            } else {
                flagImportant = false;
            }
            item.iconClipText.setCompoundDrawablesWithIntrinsicBounds(flagImportant ? this.fragment.importantIcon : null, null, hasAttachments ? this.fragment.attachmentIcon : null, null);
        }
        // Preview text is set only for status 1 or 2 and only when present; other rows are left
        // empty.
        item.previewText.setText("");
        if (item.status == 1 || item.status == 2) {
            String preText = cursor.getString(16);
            if (preText != null && preText.length() > 0) {
                item.previewText.setText(preText + "\n");
            }
        }
    }
}
