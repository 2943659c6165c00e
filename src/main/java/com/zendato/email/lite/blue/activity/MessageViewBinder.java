/*
 * Fills one row of the thread list from a cursor row. Ids, flags and text columns are first copied
 * into the MessageListItem. Icons, the count badge, the date and the preview are then set from
 * those values plus the fragment's shared drawables and settings. The list's checked position is
 * also kept in step with the fragment's selectedItemId through needsReselect: release sets it and
 * the first matching bind clears it.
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

/**
 * Holds no state of its own; it reads and writes the fields of its MailMessageThreadListFragment.
 */
final class MessageViewBinder implements CursorViewBinder {
    final MailMessageThreadListFragment fragment;

    MessageViewBinder(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void release() {
        // Rows bound after this point check again for the selected message so its checked state is
        // restored.
        fragment.needsReselect = true;
    }

    /**
     * Create and return a new empty view for an item in the list.
     * @param parent The parent view.
     * @return Returns the new view.
     */
    @Override
    public final View newView(ViewGroup parent) {
        return fragment.inflater.inflate(R.layout.cell_message_list_item, parent, false);
    }

    /**
     * Binds together the elements of the cursor that is pointing to the data we need,
     * and the views created in newView, so that they can be seen on the display.
     * This also caches some of the data in the view.
     * @param view The view to populate with data, created by newView().
     * @param context A context (used for formatting the date)
     * @param cursor A cursor, positioned to the item of interest.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        MessageListItem itemView = (MessageListItem) view;

        // Cursor columns are read by fixed index, so they must match the projection of the query
        // that fills the adapter.
        itemView.messageId = cursor.getLong(0);
        itemView.accountId = cursor.getLong(1);
        itemView.mailboxId = cursor.getLong(2);
        // read and unread come from two separate columns, each true only when the stored value is
        // exactly 1.
        itemView.read = cursor.getInt(10) == 1;
        itemView.unread = cursor.getInt(11) == 1;
        itemView.flags = cursor.getInt(13);
        itemView.status = cursor.getInt(9);
        itemView.subject = cursor.getString(7);
        itemView.sender = cursor.getString(18);
        itemView.count = cursor.getInt(17);
        // Selection is looked up by message id on every bind, so it stays with the message when
        // rows shift position.
        itemView.selected = MailMessageThreadListFragment.isItemSelected(fragment, itemView.messageId);
        // bind is called only after every field above is set, so it sees this row's values.
        itemView.bind(fragment.preferences, fragment.selectionMode);

        int position = cursor.getPosition();
        // Only the first bound row matching selectedItemId is rechecked; the flag is then cleared
        // so later binds skip this.
        if (fragment.needsReselect && (itemView.messageId == fragment.selectedItemId)) {
        	fragment.needsReselect = false;
        	// The cursor's row index doubles as the list position passed to setItemChecked.
        	fragment.messageList.setItemChecked(position, true);
        	fragment.checkedPosition = position;
        }

        if (itemView.selected) {
            // The checkbox icon follows itemView.selected, which comes from the fragment's
            // selection lookup and not from the list's checked state.
            itemView.selectedIcon.setImageDrawable(fragment.checkboxOn);
        } else{
            itemView.selectedIcon.setImageDrawable(fragment.checkboxOff);
        }

        if (itemView.readIcon != null) {
            itemView.updateUnreadIcon(fragment.starIcon, fragment.unreadIcon);
		}
		// Forwarded and replied state icons
		if ((itemView.flags & 0x80000) != 0) {
			itemView.answeredIcon.setVisibility(View.VISIBLE);
			// Theme type 0 uses the top variants of the icons.
			itemView.answeredIcon.setBackgroundDrawable(itemView.previewLines == 0 ? fragment.forwardTopIcon : fragment.forwardIcon);
		} else if ((itemView.flags & 0x40000) != 0) {
            itemView.answeredIcon.setVisibility(View.VISIBLE);
            itemView.answeredIcon.setBackgroundDrawable(itemView.previewLines == 0 ? fragment.replyTopIcon : fragment.replyIcon);
        } else {
            itemView.answeredIcon.setVisibility(View.GONE);
        }

        if (itemView.senderNameText != null) {
            String from = cursor.getString(6);
            itemView.senderNameText.setText(from);
        }

		if (itemView.recipientIcon != null) {
			int toOrCc = -1;

			// 0: TO, 1: CC, -1(default): All others
			String accountRecipient = cursor.getString(4);
			// Recipient matching is done only when previews are shown and the account address is
			// known; otherwise the icon is hidden.
			if (fragment.showPreview && !TextUtils.isEmpty(accountRecipient)) {
				String to = cursor.getString(14);
				EmailAddress[] recipientsTo = EmailAddress.unpack(to);
				// Matching ignores case, and TO is checked before CC, so an address in both shows
				// as TO.
				for (EmailAddress address : recipientsTo) {
					if (!TextUtils.isEmpty(address.getAddress())) {
						if (accountRecipient.equalsIgnoreCase(address.getAddress())) {
							toOrCc = 0;
							break;
						}
					}
				}
				// The CC addresses are scanned only when no TO address matched.
				if (toOrCc == -1) {
					String cc = cursor.getString(15);
					EmailAddress[] recipientsCc = EmailAddress.unpack(cc);
					for (EmailAddress address : recipientsCc) {
						if (!TextUtils.isEmpty(address.getAddress())) {
							if (accountRecipient.equalsIgnoreCase(address.getAddress())) {
								toOrCc = 1;
								break;
							}
						}
					}
				}
			}

			// Example: an account address found only among the CC addresses gives 1 and the CC
			// icon. An address found nowhere, or previews being off, gives -1 and no icon.
			switch (toOrCc) {
				case 0 : {
					itemView.recipientIcon.setVisibility(View.VISIBLE);
					itemView.recipientIcon.setBackgroundDrawable(fragment.toRecipientIcon);
					break;
				}
				case 1 : {
					itemView.recipientIcon.setVisibility(View.VISIBLE);
					itemView.recipientIcon.setBackgroundDrawable(fragment.ccRecipientIcon);
					break;
				}
				default : {
					// This tests the whole row's visibility, not the icon's, before hiding it.
					if (itemView.getVisibility() != View.GONE) {
						itemView.recipientIcon.setVisibility(View.GONE);
					}
					break;
				}
			}
		}

        if (itemView.subjectText != null) {
            itemView.subjectText.setText(itemView.subject);
        }

        // Thread count badge
		if (itemView.count > 1) {
	        itemView.threadCountText.setVisibility(View.VISIBLE);
	        itemView.threadCountText.setText(Integer.toString(itemView.count));
		} else {
            itemView.threadCountText.setVisibility(View.GONE);
        }

        if (itemView.dateTimeText != null) {
            // Column 8 is passed as a time in milliseconds and shown as a phrase relative to the
            // current time.
            String text = DateUtils.getRelativeTimeSpanString(context, cursor.getLong(8)).toString();
            itemView.dateTimeText.setText(text);
        }

        if (itemView.iconClipText != null) {
        	boolean showAttachments = cursor.getInt(12) != 0;
        	// Priority comes from the same flags column (13) that sets itemView.flags.
        	boolean priorityHigh = (cursor.getInt(13) & 0x200000) != 0;
            // The left drawable is the priority icon and the right one is the attachment clip;
            // each is null when its condition is false.
            itemView.iconClipText.setCompoundDrawablesWithIntrinsicBounds(priorityHigh ? fragment.importantIcon : null, null, showAttachments ? fragment.attachmentIcon : null, null);
        }

        // Only preview types 1 and 2 fill the preview; for other types, or an empty preview, the
        // preview text is left empty.
        if (itemView.previewText != null) {
            itemView.previewText.setText("");
        }
        // Example: status 1 with the preview "Hi" shows "Hi\n"; status 0 leaves the text cleared
        // above.
        if ((itemView.status == 1) || (itemView.status == 2)) {
            String preview = cursor.getString(16);
            if ((null != preview) && (preview.length() > 0)) {
                // A trailing newline is appended to the preview text.
                preview = new StringBuilder().append(preview).append("\n").toString();
                itemView.previewText.setText(preview);
            }
        }
    }
}
